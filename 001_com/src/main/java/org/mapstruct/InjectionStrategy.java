/*
 * Lists the two ways a dependency can be injected: field or constructor.
 */
package org.mapstruct;

public enum InjectionStrategy {

	FIELD,
	CONSTRUCTOR,

}

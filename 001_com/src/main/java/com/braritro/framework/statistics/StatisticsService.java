/*
 * Every method defaults to doing nothing: registered calls are dropped, list queries return an
 * empty list and methodStatistics returns null, so an implementation overrides only what it
 * supports.
 */
package com.braritro.framework.statistics;

import java.util.Collections;
import java.util.List;

/**
 * Service to collect method call statistics.
 */
public interface StatisticsService {
  default void registerMethodCall(MethodCallStatistics methodCallStatistics) {}

  default List<Statistics> allBeanStatistics() {
    return Collections.emptyList();
  }

  default List<Statistics> beanStatistics(String beanName) {
    return Collections.emptyList();
  }

  default void resetStatistics() {}

  default void resetStatistics(String beanName) {}

  default void resetStatistics(String beanName, String methodName) {}

  default Statistics methodStatistics(String beanName, String methodName) {
    return null;
  }
}

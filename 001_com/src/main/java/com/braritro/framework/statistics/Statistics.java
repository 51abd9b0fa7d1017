/*
 * Accumulates timing for one bean method. updateStatistics folds in one finished call and merge
 * folds in another Statistics, and both keep the count, the total, the integer average, the
 * slowest and fastest times and the slowest call. generateSingleStackTrace formats stack dumps on
 * its own.
 */
package com.braritro.framework.statistics;

import java.util.Arrays;

/**
 * Statistics for method calls.
 */
public class Statistics {
  private final String beanName;
  private final String methodName;
  private long calls;
  private long totalCallTime;
  private long averageCallTime;
  private long slowestCallTime;
  /**
   * Starts at Long.MAX_VALUE so the first call sets it; with no calls it stays at that value.
   */
  private long fastestCallTime = Long.MAX_VALUE;
  private MethodCallStatistics slowestCall;

  @lombok.Builder
  private Statistics(String beanName, String methodName) {
    this.beanName = beanName;
    this.methodName = methodName;
  }

  // Formats the stack trace, skipping elements whose class name contains any of the filters
  public static String generateSingleStackTrace(StackTraceElement[] stackTraceElements, String... filters) {
    StringBuilder stackTrace = new StringBuilder();

    // Each kept element goes on a new line with eight spaces and "at ", so the result begins with
    // a line separator; with no filters every element is kept.
    for (StackTraceElement stackTraceElement : stackTraceElements) {
      if (!Arrays.stream(filters).anyMatch(f -> stackTraceElement.getClassName().contains(f))) {
        stackTrace.append(System.lineSeparator())
            .append("        at ");
        stackTrace.append(stackTraceElement);
      }
    }
    return stackTrace.toString();
  }

  public void updateStatistics(MethodCallStatistics methodCallStatistics) {
    this.calls += 1;
    // The end timestamp stays 0 until endOfCall, so this expects a completed call.
    long callTime = methodCallStatistics.getCallEndTimeStamp() - methodCallStatistics.getCallStartTimeStamp();
    this.totalCallTime += callTime;
    // Integer division: calls of 3, 4 and 4 ms give a total of 11 and an average of 3.
    this.averageCallTime = totalCallTime / calls;
    this.slowestCallTime = Long.max(this.slowestCallTime, callTime);
    this.fastestCallTime = Long.min(this.fastestCallTime, callTime);
    // A tie replaces the earlier slowest call, so this holds the latest call with the maximum
    // time.
    if (this.slowestCallTime == callTime)
      this.slowestCall = methodCallStatistics;
  }

  public Statistics merge(Statistics statistics) {
    this.calls += statistics.calls;
    this.totalCallTime += statistics.totalCallTime;
    // Two statistics without calls keep an average of 0.
    this.averageCallTime = calls == 0 ? 0 : totalCallTime / calls;
    this.slowestCallTime = Long.max(this.slowestCallTime, statistics.slowestCallTime);
    this.fastestCallTime = Long.min(this.fastestCallTime, statistics.fastestCallTime);
    // When both sides have the same slowest time, the other side's call is kept, unless it has none.
    if (statistics.calls > 0 && this.slowestCallTime == statistics.slowestCallTime)
      this.slowestCall = statistics.slowestCall;
    // Mutates and returns this instance, so merges can be chained.
    return this;
  }

  public String getBeanName() {
    return beanName;
  }

  public String getMethodName() {
    return methodName;
  }

  public long getCalls() {
    return calls;
  }

  public long getTotalCallTime() {
    return totalCallTime;
  }

  public long getAverageCallTime() {
    return averageCallTime;
  }

  public long getSlowestCallTime() {
    return slowestCallTime;
  }

  public long getFastestCallTime() {
    return fastestCallTime;
  }

  public MethodCallStatistics getSlowestCall() {
    return slowestCall;
  }
}

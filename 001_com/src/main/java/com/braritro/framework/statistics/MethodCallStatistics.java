/*
 * Records one method call: the bean and method, the calling thread, the start time, the arguments
 * converted to Argument, and a link to the previous call. endOfCall stamps the end time, after
 * which isCompleted is true. While a call with no previous call is still running, isOvertime
 * reports when a stack dump is due. markStackDump stores that dump and pushes the next due time
 * further out.
 */
package com.braritro.framework.statistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Statistics for a single method call.
 */
public class MethodCallStatistics {
  private static final long MAX_METHOD_CALL_TIME_IN_MS = 4000;
  private final String beanName;
  private final String methodName;
  private final String threadName;
  private final long callStartTimeStamp;
  private final long threadId;
  private final boolean initialCall;
  private final List<ThreadInfo> threadInfoList = new ArrayList<>();
  private final List<Argument> arguments;
  private final MethodCallStatistics previousCall;
  /**
   * Zero means the call is still running; volatile makes the end time written by endOfCall visible
   * to other threads that check isCompleted.
   */
  private volatile long callEndTimeStamp = 0;
  private long lastStackDump = System.currentTimeMillis();
  /**
   * Delay in ms after lastStackDump before isOvertime turns true; each dump adds 4000 to it.
   */
  private long nextStackDump = MAX_METHOD_CALL_TIME_IN_MS;

  @lombok.Builder
  private MethodCallStatistics(String beanName, String methodName, Object[] arguments, MethodCallStatistics previousCall) {
    this.callStartTimeStamp = System.currentTimeMillis();
    this.initialCall = previousCall == null;
    this.beanName = beanName;
    this.methodName = methodName;
    Thread thread = Thread.currentThread();
    this.threadName = thread.getName();
    this.threadId = thread.getId();
    this.previousCall = previousCall;
    // Arguments must not be null; an empty array gives an empty list.
    this.arguments = Arrays.stream(arguments).map(Argument::new).collect(Collectors.toList());
  }

  public void endOfCall() {
    this.callEndTimeStamp = System.currentTimeMillis();
  }

  public boolean isCompleted() {
    return callEndTimeStamp > 0;
  }

  public boolean isOvertime() {
    long currentTime = System.currentTimeMillis();
    // Example: with lastStackDump set at creation and nextStackDump at 4000, the first dump is due
    // once more than 4000 ms have passed. The next is due more than 8000 ms after that dump, then
    // 12000, so dumps grow sparser.
    return this.initialCall && !isCompleted() && (currentTime - lastStackDump) > nextStackDump;
  }

  public void markStackDump(StackTraceElement[] stackDump, Thread.State threadState) {
    this.lastStackDump = System.currentTimeMillis();
    this.nextStackDump += MAX_METHOD_CALL_TIME_IN_MS;
    this.threadInfoList.add(ThreadInfo.builder().stackTrace(stackDump).threadState(threadState).build());
  }

  public static class ThreadInfo {
    final StackTraceElement[] stackTrace;
    final Thread.State threadState;

    @lombok.Builder
    public ThreadInfo(StackTraceElement[] stackTrace, Thread.State threadState) {
      this.stackTrace = stackTrace;
      this.threadState = threadState;
    }

    public StackTraceElement[] getStackTrace() {
      return stackTrace;
    }

    public Thread.State getThreadState() {
      return threadState;
    }
  }

  public String getBeanName() {
    return beanName;
  }

  public String getMethodName() {
    return methodName;
  }

  public String getThreadName() {
    return threadName;
  }

  public long getCallStartTimeStamp() {
    return callStartTimeStamp;
  }

  public long getThreadId() {
    return threadId;
  }

  public boolean isInitialCall() {
    return initialCall;
  }

  public List<ThreadInfo> getThreadInfoList() {
    return threadInfoList;
  }

  public List<Argument> getArguments() {
    return arguments;
  }

  public MethodCallStatistics getPreviousCall() {
    return previousCall;
  }

  public long getCallEndTimeStamp() {
    return callEndTimeStamp;
  }

  public long getLastStackDump() {
    return lastStackDump;
  }

  public long getNextStackDump() {
    return nextStackDump;
  }
}

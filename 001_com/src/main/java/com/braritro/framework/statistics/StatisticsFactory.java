package com.braritro.framework.statistics;

public class StatisticsFactory {
  /**
   * The default is a service whose methods record nothing and report empty results.
   */
  private static StatisticsService statisticsService = new StatisticsService() {};

  /**
   * Set a new statistics service.
   *
   * @param statisticsService the statistics service.
   */
  public static void setStatisticsService(StatisticsService statisticsService) {
    // Replaces the service for all later lookups.
    StatisticsFactory.statisticsService = statisticsService;
  }

  public static StatisticsService statisticsService() {
    return statisticsService;
  }
}

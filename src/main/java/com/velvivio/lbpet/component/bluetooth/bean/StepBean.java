/*
 * Holds three step counts, for today, yesterday and the day before, set once through the
 * constructor and read back through getters.
 */
package com.velvivio.lbpet.component.bluetooth.bean;

public class StepBean {
    private int todayStepCount;
    private int yesterdayStepCount;
    private int beforeStepCount;

    /**
     * All three counts stay zero here, and there are no setters, so only the three-argument
     * constructor can give other values.
     */
    public StepBean() { }

    public StepBean(int todayStepCount, int yesterdayStepCount, int beforeStepCount) {
        this.todayStepCount = todayStepCount;
        this.yesterdayStepCount = yesterdayStepCount;
        this.beforeStepCount = beforeStepCount;
    }

    public int getTodayStepCount() {
        return todayStepCount;
    }

    public int getYesterdayStepCount() {
        return yesterdayStepCount;
    }

    public int getBeforeStepCount() {
        return beforeStepCount;
    }

    @Override
    public String toString() {
        return "StepBean{" +
                "todayStepCount=" + todayStepCount +
                ", yesterdayStepCount=" + yesterdayStepCount +
                ", beforeStepCount=" + beforeStepCount +
                '}';
    }
}

/*
 * Converts between pet ages and birth times in epoch milliseconds, counting a year as 366 days and
 * a month as 30. It also turns a birth time into an age bean or into a half-year dictionary label.
 * Each method reads the current clock.
 */
package com.velvivio.lbpet.base.utils;

import com.velvivio.lbpet.base.bean.PetAgeChoiceBean;

public class PetAgeUtils {

    public  static Long birthTimeFromAge(Float age){
        // Truncated to whole days, so an age of 1.5 gives 549; a null age throws on unboxing.
        long days = (long)(age*366);
        // Dividing and then re-multiplying by the day length snaps the result to the start of a
        // UTC day.
        return (System.currentTimeMillis() / (24 * 60 * 60 * 1000) - days) * 24 * 60 * 60 * 1000;
    }

    public static Long birthTimeFromYearsMonths(int years, int months){
        return (System.currentTimeMillis() / (24 * 60 * 60 * 1000) - ((long) (years * 366) + months * 30)) * 24 * 60 * 60 * 1000;
    }

    public static PetAgeChoiceBean getAgeBean(long birthTime){
        PetAgeChoiceBean petAgeChoiceBean = new PetAgeChoiceBean();
        if(birthTime <= 0){
            petAgeChoiceBean.setYear(0);
            petAgeChoiceBean.setMouth(0);
            petAgeChoiceBean.setStrYear("");
            petAgeChoiceBean.setStrMouth("");
            petAgeChoiceBean.setStrAge("未知");
            return petAgeChoiceBean;
        }
        long diff = System.currentTimeMillis() - birthTime;
        diff = diff / (24 * 60 * 60 * 1000);

        long months = diff;
        long years = 0;
        // 400 days gives 1 year and 34/30 = 1 month; remainders of 360 to 365 give 12 months and
        // roll over to a whole year. Under 30 days always shows 1 month.
        if (months >= 30) {
            years = months / 366;
            months = months % 366 / 30;
            if (months >= 12) {
                years++;
                months = 0;
            }
        } else {
            months = 1;
            years = 0;
        }

        petAgeChoiceBean.setStrYear(years +"岁");
        petAgeChoiceBean.setStrMouth(months +"个月");

        if(years > 0){
            if(months > 0){
                petAgeChoiceBean.setStrAge(petAgeChoiceBean.getStrYear() + petAgeChoiceBean.getStrMouth());
            }else{
                petAgeChoiceBean.setStrAge(petAgeChoiceBean.getStrYear());
            }
        }else {
            petAgeChoiceBean.setStrAge(petAgeChoiceBean.getStrMouth());
        }

        return petAgeChoiceBean;
    }

    public static String getAgeDescription(long birthTime){
        long diff = System.currentTimeMillis() - birthTime;
        diff = diff / (24 * 60 * 60 * 1000);
        // Long division rounds the days up to 183-day steps before halving: 0 gives 0.0, 1 to 183
        // give 0.5, and 200 gives 1.0.
        float age = (diff + 182) / 183 * 0.5f;
        if(PetDictionary.getInstance().getAgeLabels().containsKey(age)){
            return PetDictionary.getInstance().getAgeLabels().get(age);
        }
        return "";
    }
}

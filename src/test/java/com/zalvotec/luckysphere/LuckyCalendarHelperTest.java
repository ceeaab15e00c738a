/*
 * Checks the calendar helper's day scores, weekly forecasts and monthly patterns against fixed
 * dates, making every call through the one shared HELPER instance. The local date builder yields
 * local-midnight dates from a zero-based Calendar month, and these serve both as birth dates and
 * as days to score. One test shows a score depends only on the calendar day, one sweeps 800
 * consecutive days for each of two birth dates to check ranges and the high-luck flag, and one
 * checks that best-day lists come sorted with the top score first.
 */
package com.zalvotec.luckysphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class LuckyCalendarHelperTest {

    private static final LuckyCalendarHelper HELPER = LuckyCalendarHelper.INSTANCE;

    /**
     * Calendar.clear() resets every field, including the time of day, so the result is local
     * midnight; month is zero-based here, so callers pass constants such as Calendar.JUNE.
     */
    private static Date date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day);
        return cal.getTime();
    }

    @Test
    public void sameDayAndBirthDateGiveSameScore() {
        Date birthDate = date(1990, Calendar.APRIL, 15);
        Date day = date(2025, Calendar.JUNE, 10);
        DayLuckScore first = HELPER.generateDayLuckScore(day, birthDate);
        // Same calendar day, later in the day
        DayLuckScore again = HELPER.generateDayLuckScore(new Date(day.getTime() + 5 * 3600_000L), birthDate);

        // All four fields are compared, so any part of the score drawn from the time of day rather
        // than the date makes this test fail.
        assertEquals(first.getLuckScore(), again.getLuckScore());
        assertEquals(first.getPrimaryNumber(), again.getPrimaryNumber());
        assertEquals(first.getSecondaryNumbers(), again.getSecondaryNumbers());
        assertEquals(first.getNumerologyInsight(), again.getNumerologyInsight());
    }

    @Test
    public void scoresStayInRangeAndUseIt() {
        boolean high = false, low = false;
        // Calendar is lenient by default, so day numbers past a month's end roll forward: 1 + 799
        // from 1 January 2024 lands on 11 March 2026, crossing the 2024 leap day.
        for (Date birthDate : new Date[]{date(1990, Calendar.APRIL, 15), date(1975, Calendar.DECEMBER, 31)}) {
            for (int i = 0; i < 800; i++) {
                DayLuckScore score = HELPER.generateDayLuckScore(date(2024, Calendar.JANUARY, 1 + i), birthDate);
                assertTrue(score.getLuckScore() + " out of range", score.getLuckScore() >= 0 && score.getLuckScore() <= 100);
                assertTrue(score.getPrimaryNumber() >= 1 && score.getPrimaryNumber() <= 69);
                // The high-luck flag must equal luckScore >= 80 on every day, so the flag and the
                // threshold cannot drift apart.
                assertEquals(score.getLuckScore() >= 80, score.isHighLuckDay());
                high |= score.getLuckScore() >= 80;
                low |= score.getLuckScore() < 40;
            }
        }
        // Requiring at least one score of 80 or more and one below 40 across the 1600 days catches
        // scores bunched in a narrow band that would still pass the range check.
        assertTrue(high && low);
    }

    @Test
    public void bestDaysAreOrderedBestFirst() {
        Date birthDate = date(1990, Calendar.APRIL, 15);
        // 9 June 2025 is a Monday, so the seven-day forecast must end on Sunday 15 June at
        // midnight.
        WeeklyLuckForecast week = HELPER.generateWeeklyForecast(date(2025, Calendar.JUNE, 9), birthDate);
        assertEquals(7, week.getDailyScores().size());
        assertEquals(date(2025, Calendar.JUNE, 15), week.getWeekEndDate());
        assertBestFirst(week.getBestDays());
        int max = 0;
        for (DayLuckScore day : week.getDailyScores()) {
            max = Math.max(max, day.getLuckScore());
        }
        // The first best day must carry the week's highest score, found here by a plain max over
        // the seven daily scores.
        assertEquals(max, week.getBestDays().get(0).getLuckScore());

        // The month is passed as 6 for June, one-based, while the checks below compare with the
        // zero-based Calendar.JUNE.
        MonthlyLuckPattern month = HELPER.generateMonthlyPattern(6, 2025, birthDate);
        assertBestFirst(month.getMonthlyBestDays());
        Calendar cal = Calendar.getInstance();
        // Every best day must fall in June itself, although the first and last weekly forecasts
        // reach into May and July.
        for (DayLuckScore day : month.getMonthlyBestDays()) {
            cal.setTime(day.getDate());
            assertEquals(Calendar.JUNE, cal.get(Calendar.MONTH));
        }
        // June 2025 starts on a Sunday and ends on a Monday: six Monday weeks overlap it
        assertEquals(6, month.getWeeklyForecasts().size());
        assertTrue(month.getPatternStrength() >= 1 && month.getPatternStrength() <= 10);
    }

    /**
     * Fails on an empty list and checks each adjacent pair for a non-increasing score; equal
     * scores are allowed.
     */
    private static void assertBestFirst(List<DayLuckScore> days) {
        assertFalse(days.isEmpty());
        for (int i = 1; i < days.size(); i++) {
            assertTrue(days.get(i - 1).getLuckScore() >= days.get(i).getLuckScore());
        }
    }
}

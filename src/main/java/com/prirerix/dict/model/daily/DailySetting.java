package com.prirerix.dict.model.daily;

import com.lorsalor.game.chineseidiom.App;

import java.util.List;
import java.util.TimeZone;

import app.lib.dict.data.Idiom;

/**
 * The idiom of the day: each day (local time) takes the dictionary's next idiom, round and round.
 */
public class DailySetting {

    private static final DailySetting instance = new DailySetting();

    public static DailySetting getInstance() {
        return instance;
    }

    public int getTodayId() {
        return idOfDay(0);
    }

    public int getNextId() {
        return idOfDay(1);
    }

    private int idOfDay(int daysFromToday) {
        List<Idiom> idioms = App.getInstance().getDictionary().getAll();
        long now = System.currentTimeMillis();
        long day = (now + TimeZone.getDefault().getOffset(now)) / (24 * 3600 * 1000L) + daysFromToday;
        return idioms.get((int) (day % idioms.size())).id;
    }
}

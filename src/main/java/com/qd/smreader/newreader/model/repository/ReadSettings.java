/*
 * Reads and writes reader display preferences under fixed SharedPreferencesUtil keys, as a lazily
 * created singleton. Night mode is also copied into the htmlspanner NightMode singleton. reset
 * writes defaults for every key, including several that have no setter here.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.common.util.DisplayUtil;
import com.qd.smreader.newreader.utils.SharedPreferencesUtil;

public class ReadSettings {
    private static volatile ReadSettings INSTANCE;
    private SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();

    public static ReadSettings getInstance() {
        if (INSTANCE == null) {
            synchronized (ReadSettings.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ReadSettings();
                }
            }
        }
        return INSTANCE;
    }

    private ReadSettings() {
    }

    /**
     * 设置阅读页背景
     */
    public final void setReadBg(int readBg) {
        prefs.putInt("shared_read_bg", readBg);
    }

    /**
     * 设置文字大小
     */
    public final void setTextSize(int textSize) {
        prefs.putInt("shared_read_text_size", textSize);
    }

    /**
     * 设置阅读方式
     */
    public final void setReadMode(int readMode) {
        prefs.putInt("shared_read_mode", readMode);
    }

    /**
     * 设置夜间模式
     */
    public final void setNightMode(boolean nightMode) {
        prefs.putBoolean("shared_night_mode", nightMode);
        // The stored preference and the HTML renderer's night flag are set together, so the two
        // stay in step.
        net.nightwhistler.htmlspanner.NightMode.getInstance().setNightMode(nightMode);
    }

    /**
     * 获取阅读方式
     */
    public final int getReadMode() {
        return prefs.getInt("shared_read_mode");
    }


    public final int getReadBg() {
        return prefs.getInt("shared_read_bg");
    }

    public final boolean isNightMode() {
        return prefs.getBoolean("shared_night_mode");
    }

    /**
     * 重置所有设置项
     */
    public final void reset() {
        // reset goes through the setters where they exist, so resetting night mode also clears the
        // renderer's flag.
        setReadBg(0);
        setReadMode(0);
        setNightMode(false);
        prefs.putBoolean("shared_read_is_brightness_auto", false);
        // Brightness defaults to 40, with automatic brightness off.
        prefs.putInt("shared_read_brightness", 40);
        // The default text size is 38 dp converted to pixels for the current screen density.
        setTextSize(DisplayUtil.dipToPx(38.0F));
        prefs.putBoolean("shared_read_full_screen", false);
        prefs.putBoolean("shared_read_volume_turn_page", false);
        prefs.putBoolean("shared_read_is_traditional", false);
    }
}

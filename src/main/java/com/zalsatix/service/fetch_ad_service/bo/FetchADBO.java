/*
 * Gson target for the config JSON: a top-level code, a message and a data object. The data object
 * carries one integer per feature plus a last_update string. Each fetch service reads data through
 * getData and picks a single field from it, logging the whole object through toString.
 */
package com.zalsatix.service.fetch_ad_service.bo;

public class FetchADBO {

    private int code;
    private String msg;
    /**
     * Gson leaves this null when the response has no data object.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The nested data is printed through DataBean.toString, and the services log this string on
     * each success.
     */
    @Override
    public String toString() {
        return "FetchADBO{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Gson matches fields to JSON keys by exact name, so the keys must be spelled as here,
     * including last_update and the capitalised ScreenRecording. A key missing from the JSON
     * leaves its int at 0 and last_update at null.
     */
    public static class DataBean {

        /**
         * Kept as raw text; nothing here parses it into a date.
         */
        private String last_update;
        private int prompter;//提词器隐藏时间
        private int weathercamera;//天气相机隐藏时间
        private int timer;//自由计时器隐藏时间
        private int moodiary;//心情日记隐藏时间
        private int dbmeter;//数字音频计隐藏时间
        private int petdiary;//宠物日记隐藏时间
        /**
         * This is the only field whose name starts with a capital. Renaming it, for instance to
         * screenRecording, makes Gson look for a different key and leaves the value at 0.
         */
        private int ScreenRecording;//截屏录屏隐藏时间
        private int tongxuetimer;//我的同学计时器隐藏时间
        private int metronome;//节拍器隐藏时间
        private int gamehelper;//游戏助手隐藏时间
        /**
         * Read by FetchADJobService and stored as the fetch time.
         */
        private int sleephelper;//手机保姆隐藏时间

        public String getLast_update() {
            return last_update;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        public int getPrompter() {
            return prompter;
        }

        public void setPrompter(int prompter) {
            this.prompter = prompter;
        }

        public int getWeathercamera() {
            return weathercamera;
        }

        public void setWeathercamera(int weathercamera) {
            this.weathercamera = weathercamera;
        }

        public int getTimer() {
            return timer;
        }

        public void setTimer(int timer) {
            this.timer = timer;
        }

        public int getMoodiary() {
            return moodiary;
        }

        public void setMoodiary(int moodiary) {
            this.moodiary = moodiary;
        }

        public int getDbmeter() {
            return dbmeter;
        }

        public void setDbmeter(int dbmeter) {
            this.dbmeter = dbmeter;
        }

        public int getPetdiary() {
            return petdiary;
        }

        public void setPetdiary(int petdiary) {
            this.petdiary = petdiary;
        }

        /**
         * Read by FetchAdService. The getter's capitalisation differs from the field's, but Gson
         * fills the field directly and ignores the getter.
         */
        public int getScreenRecording() {
            return ScreenRecording;
        }

        public void setScreenRecording(int ScreenRecording) {
            this.ScreenRecording = ScreenRecording;
        }

        public int getTongxuetimer() {
            return tongxuetimer;
        }

        public void setTongxuetimer(int tongxuetimer) {
            this.tongxuetimer = tongxuetimer;
        }

        public int getMetronome() {
            return metronome;
        }

        public void setMetronome(int metronome) {
            this.metronome = metronome;
        }

        public int getGamehelper() {
            return gamehelper;
        }

        public void setGamehelper(int gamehelper) {
            this.gamehelper = gamehelper;
        }

        public int getSleephelper() {
            return sleephelper;
        }

        public void setSleephelper(int sleephelper) {
            this.sleephelper = sleephelper;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "last_update='" + last_update + '\'' +
                    ", prompter=" + prompter +
                    ", weathercamera=" + weathercamera +
                    ", timer=" + timer +
                    ", moodiary=" + moodiary +
                    ", dbmeter=" + dbmeter +
                    ", petdiary=" + petdiary +
                    ", ScreenRecording=" + ScreenRecording +
                    ", tongxuetimer=" + tongxuetimer +
                    ", metronome=" + metronome +
                    ", gamehelper=" + gamehelper +
                    ", sleephelper=" + sleephelper +
                    '}';
        }
    }
}

/*
 * Holds one page of doctors, each with a nested list of videos. records holds the doctors, next to
 * an int size field. Both nested types are plain beans read and written only through getters and
 * setters.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 医生及其视频分页
 */
public class AllDoctorInfoVideoList {
    /**
     * Null until set or filled, so check before iterating.
     */
    private List<RecordsBean> records;
    private int size;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * One doctor entry with name, hospital, photo, title, a long id and that doctor's videos.
     */
    public static class RecordsBean {
        private String doctorName;
        private String hospitalName;
        private long id;
        private String photo;
        private String title;
        /**
         * Each doctor owns its own video list, which may be null or empty whatever records holds.
         */
        private List<VideoListBean> videoList;

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<VideoListBean> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<VideoListBean> videoList) {
            this.videoList = videoList;
        }

        /**
         * One video with a long id, a title and a poster string.
         */
        public static class VideoListBean {
            private long id;
            private String title;
            private String poster;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPoster() {
                return poster;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }
        }
    }
}

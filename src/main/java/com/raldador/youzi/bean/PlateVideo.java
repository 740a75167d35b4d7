package com.raldador.youzi.bean;

import java.util.List;

/**
 * A plate of game videos from the discover list: one page of videos and the paging state the
 * server answers with it (last page, fresh time, md5 of the user's discover list).
 */
public class PlateVideo {
    private Long id;
    private String name;
    private boolean lastPage;
    private Long freshTime;
    private String userDiscoverMd5;
    private List<Video> videos;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getLastPage() {
        return lastPage;
    }

    public Long getFreshTime() {
        return freshTime;
    }

    public String getUserDiscoverMd5() {
        return userDiscoverMd5;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public static class Video {
        private int videoId;
        private VideoDTO video;

        public int getVideoId() {
            return videoId;
        }

        public VideoDTO getVideo() {
            return video;
        }

        public static class VideoDTO {
            private String name;
            private String imagePath;
            private String videoPath;
            private Game.GameDTO game;

            public String getName() {
                return name;
            }

            public String getImagePath() {
                return imagePath;
            }

            public String getVideoPath() {
                return videoPath;
            }

            public Game.GameDTO getGame() {
                return game;
            }
        }
    }
}

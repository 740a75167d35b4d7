package com.raldador.youzi.view;

/**
 * The discover list's page cursor, shared by the video lists: the next page to ask for and the
 * number of videos a page holds.
 */
public class GLLayout_Vertical_VideoList {
    public static int currentPage = 0;
    public static int pageSize = 10;
}

/*
 * Pairs a game id with the game's details. Both classes are Serializable so they can ride in
 * Intent extras, and GameDTO has getters only, so its fields are filled by deserialization or
 * reflection. The outer gameId and the inner id are separate fields that nothing here keeps equal.
 */
package com.raldador.youzi.bean;

import java.io.Serializable;

/**
 * A game entry: its id and the game's details. A shortcut carries one as JSON ("gameJson").
 */
public class Game implements Serializable {
    /**
     * Defaults to 0; callers that build a Game by hand copy it from the detail's id.
     */
    private int gameId;
    private GameDTO game;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public GameDTO getGame() {
        return game;
    }

    public void setGame(GameDTO game) {
        this.game = game;
    }

    /**
     * The game's details, handed between screens as the "preGame" extra.
     */
    public static class GameDTO implements Serializable {
        private int id;
        private String name;
        private String squareIcon;
        private String roundIcon;
        private String simpleDesc;
        private String gameUrl;
        /**
         * Kept as received; nothing here checks minPlaying against maxPlaying.
         */
        private int minPlaying;
        private int maxPlaying;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSquareIcon() {
            return squareIcon;
        }

        public String getRoundIcon() {
            return roundIcon;
        }

        public String getSimpleDesc() {
            return simpleDesc;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public int getMinPlaying() {
            return minPlaying;
        }

        public int getMaxPlaying() {
            return maxPlaying;
        }
    }
}

package com.raldador.youzi.activity;

import android.widget.TextView;

import com.raldador.kqw.R;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.util.AppUtils;

/**
 * The main screen. The splash hands it the game to offer first ("preGame"), if any; tapping the
 * game opens it.
 */
public class MainActivity extends BaseActivity {

    @Override
    public int getContentId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        Game.GameDTO preGame = (Game.GameDTO) getIntent().getSerializableExtra("preGame");
        TextView preGameView = findViewById(R.id.mainPreGame);
        if (preGame == null) {
            return;
        }
        preGameView.setText(preGame.getName());
        preGameView.setOnClickListener(v -> {
            Game game = new Game();
            game.setGameId(preGame.getId());
            game.setGame(preGame);
            AppUtils.launchGame(this, -1, game);
        });
    }
}

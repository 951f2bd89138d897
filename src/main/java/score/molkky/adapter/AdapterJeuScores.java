/*
 * Shows the throws of one player of one team as a row of score images, one item per throw. The
 * constructor resolves the team and player from their positions in the Jeu and records whether
 * that player is the one due to throw next. While that holds, an extra item can show the score
 * being entered, drawn blinking. Every other item shows the score stored for that throw.
 */
package score.molkky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import score.molkky.R;
import score.molkky.game.Equipe;
import score.molkky.game.Jeu;
import score.molkky.game.Joueur;

public class AdapterJeuScores extends RecyclerView.Adapter<AdapterJeuScores.ViewHolder> {

	Jeu partie;
	Equipe equipe;
	Joueur joueur;

	Context context;
	boolean joue;

	public AdapterJeuScores(Context context, Jeu partie, int posEquipe, int posJoueur) {
		this.context = context;
		this.partie = partie;
		this.equipe = partie.getEquipe(posEquipe);
		this.joueur = equipe.getJoueur(posJoueur);

		// Computed once, so a new adapter is needed to follow a change of turn.
		joue = (partie.getNextTeamId() == posEquipe && partie.getNextPlayerId() == equipe.getJoueur(posJoueur).getID());
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView ivScore;

		public ViewHolder(View v) {
			super(v);
			ivScore = (ImageView) v.findViewById(R.id.score);
		}
	}

	@Override
	public AdapterJeuScores.ViewHolder onCreateViewHolder(ViewGroup parent,
														  int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_scores, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		int score;
		if (joue && position  == partie.getNextPlayerTir()) { // Si le joueur joue et que c'est son tour, on affiche le score en cours de saisie du nouveau score
			score = partie.getScoreTemp();
			clignotte(holder.ivScore);
		} else {
			score = joueur.getScore(position);
			// A recycled holder may still be blinking from the pending-score item, so its
			// animation is cleared.
			holder.ivScore.clearAnimation();
		}

		// Values 0 to 12 each have their own image, 0 being the miss image; any other value, such
		// as 13 or -1, falls to the question mark.
		switch (score) {
			case 0:
				holder.ivScore.setImageResource(R.drawable.ic_score_rate);
				break;
			case 1:
				holder.ivScore.setImageResource(R.drawable.ic_score_1);
				break;
			case 2:
				holder.ivScore.setImageResource(R.drawable.ic_score_2);
				break;
			case 3:
				holder.ivScore.setImageResource(R.drawable.ic_score_3);
				break;
			case 4:
				holder.ivScore.setImageResource(R.drawable.ic_score_4);
				break;
			case 5:
				holder.ivScore.setImageResource(R.drawable.ic_score_5);
				break;
			case 6:
				holder.ivScore.setImageResource(R.drawable.ic_score_6);
				break;
			case 7:
				holder.ivScore.setImageResource(R.drawable.ic_score_7);
				break;
			case 8:
				holder.ivScore.setImageResource(R.drawable.ic_score_8);
				break;
			case 9:
				holder.ivScore.setImageResource(R.drawable.ic_score_9);
				break;
			case 10:
				holder.ivScore.setImageResource(R.drawable.ic_score_10);
				break;
			case 11:
				holder.ivScore.setImageResource(R.drawable.ic_score_11);
				break;
			case 12:
				holder.ivScore.setImageResource(R.drawable.ic_score_12);
				break;
			default: // Score hors de 0 à 12
				holder.ivScore.setImageResource(R.drawable.ic_point_interogation);
				break;
		}
	}

	@Override
	public int getItemCount() {
		int n = joueur.getNbTir();
		// With 3 recorded throws, a player due to throw and a delta of 0 gives 4 items; a delta
		// other than 0 keeps the count at 3.
		if(joue && partie.getDelta() == 0){ // Si un joueur joue, on ajoute un tir pour afficher le score temporaire
			n++;
		}
		return n;
	}

	public void clignotte(View v) {
		// Opacity goes from 0 to 1 in 300 ms and then back in reverse, forever, so one full blink
		// lasts 600 ms; the first cycle starts after a 20 ms offset.
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300); // 300 ms par cycle d'animation
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		v.startAnimation(anim);
	}
}

/*
 * Shows the running game without teams as a list of cards, one per team, each describing that
 * team's first and only player. Each bind reads the shared Jeu directly for the name, the total,
 * whose turn it is and the team or player state. It also gives the card a fresh nested horizontal
 * AdapterJeuScores for the throws. Teams are found by list position, so position n is always the
 * team Jeu holds at index n.
 */
package score.molkky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import score.molkky.R;
import score.molkky.game.Equipe;
import score.molkky.game.Jeu;
import score.molkky.game.Joueur;

/**
 * Game without teams: one card per player (each team holds one player) with its total and throws.
 */
public class AdapterJeuScoresJoueurs extends RecyclerView.Adapter<AdapterJeuScoresJoueurs.ViewHolder> {

	/**
	 * Kept by reference and read on every bind, so score changes appear only when the card is
	 * bound again after the list is notified.
	 */
	Jeu partie;

	/**
	 * The adapter's context is used for colours and strings, and is handed to every holder and
	 * nested adapter.
	 */
	Context context;

	public AdapterJeuScoresJoueurs(Context context, Jeu partie) {
		this.context = context;
		this.partie = partie;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public CardView fond;
		public TextView tvNom;
		public TextView tvTotal;
		public TextView tvGage;
		public RecyclerView lvTirs;

		public ViewHolder(Context context, View v) {
			super(v);
			fond = (CardView) v.findViewById(R.id.fondJoueur);
			tvNom = (TextView) v.findViewById(R.id.textViewNomJoueur);
			tvTotal = (TextView) v.findViewById(R.id.totalJoueur);
			tvGage = (TextView) v.findViewById(R.id.textViewGage);
			lvTirs = (RecyclerView) v.findViewById(R.id.listViewTirs);
			// The layout manager is set once for each holder; binding only swaps the adapter, so a
			// recycled card keeps its horizontal layout.
			lvTirs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		}
	}

	@Override
	public AdapterJeuScoresJoueurs.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_score_joueur, parent, false);
		// The holder gets the adapter's context, not the parent's, for its nested layout manager.
		return new ViewHolder(context, v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Equipe equipe = partie.getEquipe(position);
		// Only player 0 is read, which holds as long as each team has exactly one player.
		Joueur joueur = equipe.getJoueur(0);

		// A new adapter on every bind, as AdapterJeuScores reads whose turn it is when built.
		holder.lvTirs.setAdapter(new AdapterJeuScores(context, partie, position, 0));

		holder.tvNom.setText(joueur.getNom());
		holder.tvTotal.setText(String.valueOf(equipe.getScore()));

		// Both branches set a colour because a recycled card would otherwise keep the highlight of
		// the team it showed before.
		if (partie.getNextTeamId() == position) { // Le joueur doit jouer
			holder.fond.setCardBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
		} else {
			holder.fond.setCardBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_400));
		}

		// This name colour stays unless the eliminated case below replaces it with grey.
		if (joueur.getSexe() == Joueur.SEXE_FEMME) {
			holder.tvNom.setTextColor(ContextCompat.getColor(context, R.color.md_pink_700));
		} else {
			holder.tvNom.setTextColor(ContextCompat.getColor(context, R.color.md_blue_700));
		}

		// Without teams the penalty falls on the player, so its state stands for the team's
		// while the team is in the normal state (player states 0 to 2 match the team's).
		int etat = equipe.getEtat();
		if (etat == Equipe.ETAT_EQUIPE_NORMAL) {
			etat = joueur.getEtat();
		}

		// Each case sets the name background, the total colour and the penalty label, so nothing
		// from an earlier bind survives recycling.
		switch (etat) {
			case Equipe.ETAT_EQUIPE_GAGNE:
				holder.tvNom.setBackgroundResource(0);
				holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_blue_900));
				holder.tvGage.setVisibility(View.GONE);
				break;
			case Equipe.ETAT_EQUIPE_GAGE:
				holder.tvNom.setBackgroundResource(0);
				holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
				holder.tvGage.setVisibility(View.VISIBLE);
				// The label's resource name is built from the penalty type plus one: type 0 reads
				// the string "penalite1", type 2 reads "penalite3".
				holder.tvGage.setText("(" + context.getString(context.getResources().getIdentifier("penalite" + String.valueOf(partie.getTypeGage() + 1), "string", context.getPackageName())) + ")");
				break;
			case Equipe.ETAT_EQUIPE_ELIMINE:
				holder.tvNom.setBackgroundResource(R.drawable.bg_strike);
				holder.tvNom.setTextColor(ContextCompat.getColor(context, R.color.md_grey_600));
				holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
				holder.tvGage.setVisibility(View.GONE);
				break;
			default:
				holder.tvNom.setBackgroundResource(0);
				holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
				holder.tvGage.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public int getItemCount() {
		// One card for each team in the game.
		return partie.nombreEquipe();
	}
}

/*
 * Shows the scoreboard as one card per team in the Jeu, and nests inside each card a RecyclerView
 * of that team's players driven by an AdapterJeuScoresJoueursEquipe. On bind, the card gets the
 * team total, name and colour, and a white or grey background depending on whether the team plays
 * next. It then gets styling that follows the team's state, and the penalty text is shown only in
 * the ETAT_EQUIPE_GAGE state. Everything is read from the shared Jeu at bind time.
 */
package score.molkky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import score.molkky.R;
import score.molkky.game.Equipe;
import score.molkky.game.Jeu;
import score.molkky.ihm.CustomLinearLayoutManager;

public class AdapterJeuScoresEquipes extends RecyclerView.Adapter<AdapterJeuScoresEquipes.ViewHolder> {

	Jeu partie;

	Context context;

	public AdapterJeuScoresEquipes(Context context, Jeu partie) {
		this.context = context;
		this.partie = partie;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public CardView cvCouleurEquipe;
		public TextView tvTotal;
		public TextView tvNomEquipe;
		public TextView tvGage;
		public RecyclerView lvJoueurs;
		public CardView fond;

		AdapterJeuScoresJoueursEquipe monAdapter;
		public RecyclerView.LayoutManager mLayoutManager;

		public ViewHolder(Context context, View v) {
			super(v);
			fond = (CardView) v.findViewById(R.id.fondJoueur);
			tvTotal = (TextView) v.findViewById(R.id.totalJoueur);
			lvJoueurs = (RecyclerView) v.findViewById(R.id.listViewJoueurs);
			cvCouleurEquipe = (CardView) v.findViewById(R.id.couleurEquipe);
			tvNomEquipe = (TextView) v.findViewById(R.id.textViewNomEquipe);
			tvGage = (TextView) v.findViewById(R.id.textViewGage);

			// Created once per holder and reused for each team bound to it.
			mLayoutManager = new CustomLinearLayoutManager(context);
		}
	}

	@Override
	public AdapterJeuScoresEquipes.ViewHolder onCreateViewHolder(ViewGroup parent,
																 int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_score_equipe, parent, false);
		ViewHolder vh = new ViewHolder(context, v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// A fresh inner adapter is built on every bind, so the players list always matches the
		// team at this position.
		holder.monAdapter = new AdapterJeuScoresJoueursEquipe(context, partie, position);


		holder.lvJoueurs.setLayoutManager(holder.mLayoutManager);
		holder.lvJoueurs.setAdapter(holder.monAdapter);

		holder.tvTotal.setText(String.valueOf(partie.getEquipe(position).getScore()));
		holder.tvNomEquipe.setText(partie.getEquipe(position).getName());
		// The name colour is reset to black first because the eliminated state and the final check
		// below grey it, and a recycled card would otherwise keep that grey.
		holder.tvNomEquipe.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));

		holder.cvCouleurEquipe.setCardBackgroundColor(partie.getEquipe(position).getColor());

		if (partie.getNextTeamId() == position) { // L'équipe doit jouer
			holder.fond.setCardBackgroundColor(ContextCompat.getColor(context, R.color.md_white_1000));
			holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
		} else {
			holder.fond.setCardBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_400));
			holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_grey_600));
		}

		// For each of the four states handled here, the total's colour is set again, overriding
		// the next-team colour chosen above.
		switch (partie.getEquipe(position).getEtat()) { // En fonction de l'état de l'équipe
			case Equipe.ETAT_EQUIPE_NORMAL:
				holder.tvNomEquipe.setBackgroundResource(0);
				holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
				holder.tvGage.setVisibility(View.GONE);
				break;
			case Equipe.ETAT_EQUIPE_GAGNE:
				holder.tvNomEquipe.setBackgroundResource(0);
				holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_blue_900));
				holder.tvGage.setVisibility(View.GONE);
				break;
			case Equipe.ETAT_EQUIPE_GAGE:
				holder.tvNomEquipe.setBackgroundResource(0);
				holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
				holder.tvGage.setVisibility(View.VISIBLE);
				// The penalty text is looked up by name: a getTypeGage() of 0 looks for the string
				// resource penalite1, 1 for penalite2, and so on.
				String texteGage = "(" + context.getResources().getString(context.getResources().getIdentifier("penalite"+String.valueOf(partie.getTypeGage()+1),  "string", context.getPackageName())) + ")";
				holder.tvGage.setText(texteGage);
				break;

			case Equipe.ETAT_EQUIPE_ELIMINE:
				holder.tvNomEquipe.setBackgroundResource(R.drawable.bg_strike);
				holder.tvNomEquipe.setTextColor(ContextCompat.getColor(context, R.color.md_grey_600));
				holder.tvTotal.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
				holder.tvGage.setVisibility(View.GONE);

				break;
		}

		// Runs after the switch, so a team with no players left is struck through whatever its
		// state.
		if(partie.getEquipe(position).getNbJoueurRestant() == 0){ // L'équipe a perdu
			holder.tvNomEquipe.setBackgroundResource(R.drawable.bg_strike);
			holder.tvNomEquipe.setTextColor(ContextCompat.getColor(context, R.color.md_grey_600));
		}
	}

	@Override
	public int getItemCount() {
		return partie.nombreEquipe();
	}
}

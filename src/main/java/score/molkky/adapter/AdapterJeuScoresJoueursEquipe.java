/*
 * Lists the players of one team inside that team's card, one row each. The team is looked up by
 * its index when the adapter is built. Each row shows the player's name, struck through if
 * eliminated, and a nested AdapterJeuScores built with the team index and the row position, which
 * picks out that player's throws.
 */
package score.molkky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import score.molkky.R;
import score.molkky.game.Equipe;
import score.molkky.game.Jeu;
import score.molkky.game.Joueur;

/**
 * The players of one team, inside the team's card: one row per player with its throws.
 */
public class AdapterJeuScoresJoueursEquipe extends RecyclerView.Adapter<AdapterJeuScoresJoueursEquipe.ViewHolder> {

	Jeu partie;
	Equipe equipe;
	int posEquipe;

	Context context;

	public AdapterJeuScoresJoueursEquipe(Context context, Jeu partie, int posEquipe) {
		this.context = context;
		this.partie = partie;
		this.posEquipe = posEquipe;
		// The Equipe is fetched once here; the row count and every row then come from this object.
		this.equipe = partie.getEquipe(posEquipe);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tvNom;
		public RecyclerView lvTirs;

		public ViewHolder(Context context, View v) {
			super(v);
			tvNom = (TextView) v.findViewById(R.id.textViewNomJoueur);
			lvTirs = (RecyclerView) v.findViewById(R.id.listViewTirs);
			// Set once for each holder; binding only replaces the adapter.
			lvTirs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		}
	}

	@Override
	public AdapterJeuScoresJoueursEquipe.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_score_joueur_equipe, parent, false);
		return new ViewHolder(context, v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The row position is the player's index inside the team.
		Joueur joueur = equipe.getJoueur(position);

		holder.tvNom.setText(joueur.getNom());
		// Un joueur éliminé est barré
		if (joueur.getEtat() == Joueur.ETAT_JOUEUR_ELIMINE) {
			holder.tvNom.setBackgroundResource(R.drawable.bg_strike);
			holder.tvNom.setTextColor(ContextCompat.getColor(context, R.color.md_grey_600));
		} else {
			// The strike and the grey are undone explicitly, since a recycled row may come from an
			// eliminated player.
			holder.tvNom.setBackgroundResource(0);
			holder.tvNom.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
		}

		// A new adapter on every bind, as AdapterJeuScores reads whose turn it is when built.
		holder.lvTirs.setAdapter(new AdapterJeuScores(context, partie, posEquipe, position));
	}

	@Override
	public int getItemCount() {
		// One row for each player of this team.
		return equipe.getNbJoueurs();
	}
}

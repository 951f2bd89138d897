/*
 * Shows a finished game's ranking with one row per player, in the order Resultats holds its teams.
 * The static getDetail builds the detail line of a player from either the throws or the game
 * statistics. AdapterResultatsEquipes uses both this detail line and this ViewHolder.
 * typeAffichage can be changed with the setter, but the rows show the new type only after the list
 * is rebound.
 */
package score.molkky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import score.molkky.R;
import score.molkky.activity.ActivityResultats;
import score.molkky.game.Equipe;
import score.molkky.game.Joueur;
import score.molkky.game.Resultats;

/**
 * One row per player in ranking order; outside team mode each Equipe holds a single player.
 */
public class AdapterResultatsJoueurs extends RecyclerView.Adapter<AdapterResultatsJoueurs.ViewHolder> {

	Resultats partie;
	Context context;
	/**
	 * Compared with ActivityResultats.AFFICHAGE_SCORES in getDetail; any other value selects the
	 * statistics.
	 */
	int typeAffichage;

	public AdapterResultatsJoueurs(Context context, Resultats partie, int typeAffichage) {
		this.context = context;
		this.partie = partie;
		this.typeAffichage = typeAffichage;
	}

	public void setTypeAffichage(int typeAffichage) {
		this.typeAffichage = typeAffichage;
	}

	/**
	 * This holder is also used by AdapterResultatsEquipes, so its view ids must exist in
	 * listview_resultat.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tvPosition;
		public TextView tvNom;
		public TextView tvScore;
		public TextView tvDetail;

		public ViewHolder(View v) {
			super(v);
			tvPosition = (TextView) v.findViewById(R.id.textViewPosition);
			tvNom = (TextView) v.findViewById(R.id.textViewNom);
			tvScore = (TextView) v.findViewById(R.id.textViewScore);
			tvDetail = (TextView) v.findViewById(R.id.textViewDetail);
		}
	}

	@Override
	public AdapterResultatsJoueurs.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_resultat, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Equipe equipe = partie.getEquipe(position);

		// Position 0 is shown as rank 1.
		holder.tvPosition.setText(String.valueOf(position + 1));
		// Name and detail come from player 0, which is the only player outside team mode.
		holder.tvNom.setText(equipe.getJoueur(0).getNom());
		holder.tvScore.setText(String.valueOf(equipe.getScore()));
		holder.tvDetail.setText(getDetail(context, equipe.getJoueur(0), typeAffichage));
	}

	@Override
	public int getItemCount() {
		return partie.getNbEquipe();
	}

	/**
	 * AFFICHAGE_SCORES gives the throws, e.g. "3, 0, 12"; any other type the game figures, e.g.
	 * "Total 15 - Moy. 5.0 - Ratés 1".
	 */
	static String getDetail(Context context, Joueur joueur, int typeAffichage) {
		// parserScores gives the throws joined by commas, and a space is added after each comma.
		if (typeAffichage == ActivityResultats.AFFICHAGE_SCORES)
			return joueur.parserScores().replace(",", ", ");

		// The markers "%1$", "%2$" and "%3$" are replaced as plain text by the game total, the
		// average and the missed throws; String.format is not used.
		return context.getString(R.string.res_detail_stats)
				.replace("%1$", String.valueOf(joueur.getTotalPartie()))
				.replace("%2$", String.valueOf(joueur.getScoreMoyPartie()))
				.replace("%3$", String.valueOf(joueur.getNbTirRatePartie()));
	}
}

/*
 * Shows a finished game's ranking with one row per team, reusing AdapterResultatsJoueurs's
 * ViewHolder and listview_resultat layout. Each row lists the team's players with the detail text
 * from AdapterResultatsJoueurs.getDetail, chosen by typeAffichage.
 */
package score.molkky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import score.molkky.R;
import score.molkky.game.Equipe;
import score.molkky.game.Resultats;

/**
 * One row per team in ranking order, in the team's colour, with its players listed under it.
 */
public class AdapterResultatsEquipes extends RecyclerView.Adapter<AdapterResultatsJoueurs.ViewHolder> {

	Resultats partie;
	Context context;
	/**
	 * Passed through to getDetail, where it decides between throws and statistics.
	 */
	int typeAffichage;

	public AdapterResultatsEquipes(Context context, Resultats partie, int typeAffichage) {
		this.context = context;
		this.partie = partie;
		this.typeAffichage = typeAffichage;
	}

	/**
	 * No refresh happens here, so rows already bound keep their old text until the list is
	 * notified.
	 */
	public void setTypeAffichage(int typeAffichage) {
		this.typeAffichage = typeAffichage;
	}

	@Override
	public AdapterResultatsJoueurs.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_resultat, parent, false);
		return new AdapterResultatsJoueurs.ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(AdapterResultatsJoueurs.ViewHolder holder, int position) {
		Equipe equipe = partie.getEquipe(position);

		holder.itemView.setBackgroundColor(equipe.getColor());
		holder.tvPosition.setText(String.valueOf(position + 1));
		holder.tvNom.setText(equipe.getName());
		holder.tvScore.setText(String.valueOf(equipe.getScore()));

		// One line per player: "name : detail".
		String joueurs = "";
		// For example, players A and B with throws 3,0 and 5 give "A : 3, 0" and "B : 5" on two
		// lines.
		for (int i = 0; i < equipe.getNbJoueurs(); i++) {
			if (i > 0)
				joueurs += "\n";
			joueurs += equipe.getJoueur(i).getNom() + " : "
					+ AdapterResultatsJoueurs.getDetail(context, equipe.getJoueur(i), typeAffichage);
		}
		holder.tvDetail.setText(joueurs);
	}

	@Override
	public int getItemCount() {
		// One row for each ranked team.
		return partie.getNbEquipe();
	}
}

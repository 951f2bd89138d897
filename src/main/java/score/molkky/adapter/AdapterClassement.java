/*
 * Shows a ranking of players in a RecyclerView, one card per entry of the given list, in list
 * order. onBindViewHolder fills in the rank, name and statistics of the player at that position
 * and colours the card by sex. A click on a card is handed back to the hosting ActivityClassement
 * with the position and the card's screen location. With any other context, the click does
 * nothing.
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

import java.util.ArrayList;

import score.molkky.R;
import score.molkky.activity.ActivityClassement;
import score.molkky.game.Joueur;

public class AdapterClassement extends RecyclerView.Adapter<AdapterClassement.ViewHolder> {

	/**
	 * The field holds the list object passed in, so the order of that list is the order shown.
	 */
	ArrayList<Joueur> listeJoueurs;
	Context context;

	public AdapterClassement(Context context, ArrayList<Joueur> joueurs) {
		this.context = context;
		this.listeJoueurs = joueurs;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tvPosition;
		public TextView tvNom;
		public TextView tvJoue;
		public TextView tvGagne;
		public TextView tvPerdu;
		public TextView tvMoyenne;
		public TextView tvPourcentRate;
		public CardView fond;

		public ViewHolder(View v) {
			super(v);
			fond = (CardView) v.findViewById(R.id.fond);
			tvPosition = (TextView) v.findViewById(R.id.textViewPosition);
			tvNom = (TextView) v.findViewById(R.id.textViewNom);
			tvJoue = (TextView) v.findViewById(R.id.textViewJoue);
			tvGagne = (TextView) v.findViewById(R.id.textViewGagne);
			tvPerdu = (TextView) v.findViewById(R.id.textViewPerdu);
			tvMoyenne = (TextView) v.findViewById(R.id.textViewMoy);
			tvPourcentRate = (TextView) v.findViewById(R.id.textViewRate);
		}
	}

	@Override
	public AdapterClassement.ViewHolder onCreateViewHolder(ViewGroup parent,
														   int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_classement, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// A new listener is set on each bind so that it carries the position bound now;
		// getLocationOnScreen fills xy with the card's left and top coordinates on screen.
		holder.fond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context instanceof ActivityClassement){
					int xy[] = new int[2];
					v.getLocationOnScreen(xy);
					((ActivityClassement)context).onClickJoueur(position, xy[0], xy[1]);
				}
			}
		});

		// The rank is the zero-based position plus one, so the first player shows 1.
		holder.tvPosition.setText(String.valueOf(position + 1));
		holder.tvNom.setText(listeJoueurs.get(position).getNom());

		if(listeJoueurs.get(position).getSexe() == Joueur.SEXE_FEMME){
			holder.fond.setCardBackgroundColor(ContextCompat.getColor(context, R.color.md_pink_700));
		}else{
			holder.fond.setCardBackgroundColor(ContextCompat.getColor(context, R.color.md_blue_700));
		}

		// Each statistic is turned into text with String.valueOf and no further formatting.
		holder.tvJoue.setText(String.valueOf(listeJoueurs.get(position).getMatchJoue()));
		holder.tvGagne.setText(String.valueOf(listeJoueurs.get(position).getMatchGagne()));
		holder.tvPerdu.setText(String.valueOf(listeJoueurs.get(position).getMatchPerdu()));
		holder.tvMoyenne.setText(String.valueOf(listeJoueurs.get(position).getScoreMoy()));
		holder.tvPourcentRate.setText(String.valueOf(listeJoueurs.get(position).getPourcentageTirRate()));
	}

	@Override
	public int getItemCount() {
		return listeJoueurs.size();
	}
}

package score.molkky.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import score.molkky.R;
import score.molkky.activity.ActivityNouvellePartie;
import score.molkky.game.Joueur;

/**
 * Grid of the stored players on the new game screen; the card of a player who plays is drawn in
 * the accent colour, the others in grey.
 */
public class AdapterJoueurs extends RecyclerView.Adapter<AdapterJoueurs.ViewHolder> {

	ArrayList<Joueur> listeJoueurs;
	ActivityNouvellePartie activity;

	public AdapterJoueurs(ActivityNouvellePartie activity, ArrayList<Joueur> joueurs) {
		this.activity = activity;
		this.listeJoueurs = joueurs;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public CardView fond;
		public ImageView ivPhoto;
		public TextView tvNom;

		public ViewHolder(View v) {
			super(v);
			fond = (CardView) v.findViewById(R.id.fond);
			ivPhoto = (ImageView) v.findViewById(R.id.imageViewPhoto);
			tvNom = (TextView) v.findViewById(R.id.textViewNom);
		}
	}

	@Override
	public AdapterJoueurs.ViewHolder onCreateViewHolder(ViewGroup parent,
														int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_joueur, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// A tap adds or removes the player, a long tap opens the player menu at the card's place
		// on the screen.
		holder.fond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onClickJoueur(position);
			}
		});
		holder.fond.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int xy[] = new int[2];
				v.getLocationOnScreen(xy);
				activity.onLongClickJoueur(position, xy[0], xy[1]);
				return true;
			}
		});

		Joueur joueur = listeJoueurs.get(position);
		holder.tvNom.setText(joueur.getNom());

		// Without a photo, sexe 0 shows the woman icon and any other value the man icon.
		if(joueur.getBmp() != null)
			holder.ivPhoto.setImageBitmap(joueur.getBmp());
		else if(joueur.getSexe() == Joueur.SEXE_FEMME)
			holder.ivPhoto.setImageResource(R.drawable.ic_femme);
		else
			holder.ivPhoto.setImageResource(R.drawable.ic_homme);

		if(joueur.jouer())
			holder.fond.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
		else
			holder.fond.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.md_grey_400));
	}

	@Override
	public int getItemCount() {
		return listeJoueurs.size();
	}
}

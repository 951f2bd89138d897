/*
 * Lists the teams of the Jeu, one card per team, with the team name, its players' names and its
 * colour as the card background. getView reuses rows through a ViewHolder kept in the view's tag
 * and rewrites every field on each call, so a recycled card never keeps another team's text or
 * colour.
 */
package score.molkky.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import score.molkky.R;
import score.molkky.game.Jeu;

public class AdapterEquipes extends BaseAdapter {

	LayoutInflater inflater = null;
	Jeu leJeu;

	public AdapterEquipes(Context context, Jeu jeu) {
		inflater = LayoutInflater.from(context);
		leJeu = jeu;
	}

	@Override
	public int getCount() {
		return leJeu.nombreEquipe();
	}

	@Override
	public Object getItem(int position) {
		return leJeu.getEquipe(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.listview_equipe, parent, false);

			holder.tvNomEquipe = (TextView) convertView.findViewById(R.id.teamName);
			holder.tvJoueurs = (TextView) convertView.findViewById(R.id.teamplayer);

			// The inflated row itself is cast to CardView, so listview_equipe must have a CardView
			// as its root.
			holder.fond = (CardView) convertView;

			convertView.setTag(holder);
		} else {
			// L'objet a déjà été créé
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvNomEquipe.setText(leJeu.getEquipe(position).getName());

		// A team with no players still gets its text set, so a recycled row does not keep the
		// previous team's player names.
		if (leJeu.getEquipe(position).getNbJoueurs() != 0) {
			holder.tvJoueurs.setText(leJeu.getEquipe(position).getAllPlayersName());
		}else{
			holder.tvJoueurs.setText("  ");
		}

		// A colour of 0 gives the card its plain white background, even on a recycled card.
		if(leJeu.getEquipe(position).getColor() != 0){
			holder.fond.setCardBackgroundColor(leJeu.getEquipe(position).getColor());
		}else{
			holder.fond.setCardBackgroundColor(Color.WHITE);
		}


		return convertView;
	}

	private class ViewHolder  {
		CardView fond;
		TextView tvNomEquipe;
		TextView tvJoueurs;
	}

}

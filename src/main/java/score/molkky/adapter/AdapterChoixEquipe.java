/*
 * Lists every player of the Jeu as a row showing the name and a rounded button coloured with the
 * player's team colour. getView follows the holder pattern: an inflated row keeps its ViewHolder
 * in the tag, and each holder owns one ShapeDrawable whose paint colour is rewritten on every
 * bind. Count, items and colours are all read from the shared Jeu each time the view asks, so the
 * list shows its state at that moment.
 */
package score.molkky.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import score.molkky.R;
import score.molkky.game.Jeu;
import score.molkky.game.Joueur;

public class AdapterChoixEquipe extends BaseAdapter {

	LayoutInflater inflater = null;
	Jeu leJeu;

	public AdapterChoixEquipe(Context context, Jeu jeu) {
		inflater = LayoutInflater.from(context);
		leJeu = jeu;
	}

	@Override
	public int getCount() {
		return leJeu.getNbJoueurs();
	}

	@Override
	public Object getItem(int position) {
		return leJeu.getJoueur(position);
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

			convertView = inflater.inflate(R.layout.listview_choix_equipe, parent, false);

			holder.tvNom = (TextView) convertView.findViewById(R.id.textViewNom);
			holder.equipe = (Button) convertView.findViewById(R.id.buttonTeam);


			// Eight radii, an x and y pair for each of the four corners, all 10 pixels.
			float[] outerR = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }; // Création d'un bouton de couleur avec des angles arrondis
			RoundRectShape monShape = new RoundRectShape(outerR, null, null);
			holder.bgShape = new ShapeDrawable(monShape);
			holder.bgShape.getPaint().setColor(0xff000000);

			// setBackground exists only from API 16, so older devices go through
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				holder.equipe.setBackgroundDrawable(holder.bgShape);
			}else{
				holder.equipe.setBackground(holder.bgShape);
			}
			convertView.setTag(holder);
		} else {
			// L'objet a déjà été créé
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvNom.setText(leJeu.getJoueur(position).getNom());

		// When the team lookup gives -1, the button takes md_blue_50 instead of a team colour.
		if(leJeu.getIdEquipeDuJoueur(leJeu.getJoueur(position)) != -1){
			holder.bgShape.getPaint().setColor(leJeu.getEquipe(leJeu.getIdEquipeDuJoueur(leJeu.getJoueur(position))).getColor());
		}else{
			holder.bgShape.getPaint().setColor(ContextCompat.getColor(inflater.getContext(), R.color.md_blue_50));
		}

		if(leJeu.getJoueur(position).getSexe() == Joueur.SEXE_FEMME){
			holder.tvNom.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.md_pink_700));
		}else{
			holder.tvNom.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.md_blue_700));
		}

		// Changing the paint colour alone does not redraw the drawable, so the button is
		// invalidated to show the new colour.
		holder.equipe.invalidate();

		return convertView;
	}

	private class ViewHolder  {
		Button equipe;
		TextView tvNom;
		ShapeDrawable bgShape;
	}

}

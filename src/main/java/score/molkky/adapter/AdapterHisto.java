/*
 * Binds saved games from a database Cursor to cards in a RecyclerView, one card per cursor row.
 * Columns are read by index: 0 is the game id, 1 the date string that MonSQLite.toCalendar turns
 * into a Calendar, 2 the duration in milliseconds and 3 the number of players. A click on a card
 * passes the stored id to ActivityHistorique.voirPartie. Every bind and every getItemId call moves
 * the shared cursor, so its position is not stable between calls.
 */
package score.molkky.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import score.molkky.R;
import score.molkky.activity.ActivityHistorique;
import score.molkky.sqlite.MonSQLite;

public class AdapterHisto extends RecyclerView.Adapter<AdapterHisto.ViewHolder> {

	/**
	 * Only hours and minutes in 24-hour form, for example 14:05.
	 */
	static SimpleDateFormat monFormatHeure = new SimpleDateFormat("HH:mm");
	Cursor historique;
	Context context;

	public AdapterHisto(Context context, Cursor historique) {
		this.context = context;
		this.historique = historique;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tvJourSemaine;
		public TextView tvJour;
		public TextView tvMois;
		public TextView tvHeure;
		public TextView tvDuree;
		public TextView tvNbJoueurs;
		public CardView cvCadre;
		public int id;

		public ViewHolder(View v) {
			super(v);
			tvJourSemaine = (TextView) v.findViewById(R.id.textViewJourSemaine);
			tvJour = (TextView) v.findViewById(R.id.textViewJour);
			tvMois = (TextView) v.findViewById(R.id.textViewMois);
			tvHeure = (TextView) v.findViewById(R.id.textViewHeure);
			tvDuree = (TextView) v.findViewById(R.id.textViewDuree);
			tvNbJoueurs = (TextView) v.findViewById(R.id.textViewNbJoueur);
			cvCadre = (CardView) v.findViewById(R.id.cadre);
		}
	}

	@Override
	public AdapterHisto.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_histo, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		// A position the cursor cannot reach throws, rather than leaving the card with a previous
		// row's values.
		if(historique.moveToPosition(position)){

			// The id is kept in the holder, so the click listener reads the id of whichever row is
			// bound when the click happens.
			holder.id = historique.getInt(0);

			holder.cvCadre.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ActivityHistorique)context).voirPartie(holder.id);
				}
			});

			Calendar  c = MonSQLite.toCalendar(historique.getString(1));

			holder.tvJourSemaine.setText(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
			holder.tvJour.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
			holder.tvMois.setText(c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
			holder.tvHeure.setText(monFormatHeure.format(c.getTime()));

			// Integer division by 60000 turns milliseconds into whole minutes: 150000 gives 2,
			// while anything under 60000 gives 0 and is shown as "<1".
			int dureeMin = historique.getInt(2) / 60000;
			if(dureeMin > 0){
				// The string resource holds a literal %1$ marker, which is replaced by hand rather
				// than through String.format.
				holder.tvDuree.setText(context.getString(R.string.dureePartie).replace("%1$", String.valueOf(dureeMin)));
			}else{
				holder.tvDuree.setText(context.getString(R.string.dureePartie).replace("%1$", "<1"));
			}

			holder.tvNbJoueurs.setText(context.getString(R.string.nbJoueurs).replace("%1$", String.valueOf(historique.getInt(3))));
		}else {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		if (historique != null && historique.moveToPosition(position)) {
			id = historique.getLong(0);
		}
		return id;
	}

	@Override
	public int getItemCount() {
		return historique != null ? historique.getCount() : 0;
	}
}

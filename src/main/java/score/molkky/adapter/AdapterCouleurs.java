package score.molkky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import score.molkky.R;

/**
 * Colour list of a spinner: each item is a colour Integer, shown as a box filled with it. BaseAdapter
 * gives the open list the same views.
 */
public class AdapterCouleurs extends BaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<Integer> lesCouleurs;

	public AdapterCouleurs(ArrayList<Integer> couleurs, Context context) {
		inflater = LayoutInflater.from(context);
		lesCouleurs = couleurs;
	}

	@Override
	public int getCount() {
		return lesCouleurs.size();
	}

	@Override
	public Object getItem(int position) {
		return lesCouleurs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_couleur, parent, false);
		}

		convertView.findViewById(R.id.viewCouleur).setBackgroundColor(lesCouleurs.get(position));

		return convertView;
	}

}

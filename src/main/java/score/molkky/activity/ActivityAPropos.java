package score.molkky.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import score.molkky.R;

/**
 * About screen whose only control is the back button; it enters from the right and leaves to the
 * right.
 */
public class ActivityAPropos extends MesActivity implements View.OnClickListener {

    private ImageButton btPrecedent;

    @Override
    public void initIHM(){
        overridePendingTransition(R.anim.entre_a_droite, R.anim.sort_a_gauche);
        setContentView(R.layout.activity_a_propos);

        // Association des éléments du design avec leur variable
        btPrecedent = (ImageButton)findViewById(R.id.imageButtonPrecedent);
    }

    // Initialisation de variables
    public void initVariable(Bundle bundle){}

    // Association des actions à effectuer pour chaque élément du design
    public void initActions(){
        btPrecedent.setOnClickListener(this);
    }       

    // Configuration de l'affichage des éléments
    public void initAffichage(){}

    public void onClick(View v){
        switch (v.getId()){
            case R.id.imageButtonPrecedent:
                finish();
                // Called after finish() so the closing slide mirrors the opening one.
                overridePendingTransition(R.anim.entre_a_gauche, R.anim.sort_a_droite);
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // With false, the task only goes to the back if this activity is its root. The click then
        // closes the screen with the reverse animation either way.
        moveTaskToBack(false);
        btPrecedent.performClick();
    }
}

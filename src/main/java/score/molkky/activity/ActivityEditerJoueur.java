/*
 * Lets the user create a player or edit an existing one, then saves it through BddJoueurs and
 * returns the player's id in the activity result. The int extra EXTRA_MODE selects the mode, which
 * is MODE_NOUVEAU if the extra is absent. initVariable builds leJoueur and the database helper.
 * The views found in initIHM, leJoueur and mode are shared by the display code, the listeners and
 * the result handlers, so initIHM and initVariable must run before initAffichage and initActions.
 * A photo comes from the camera, the gallery or a picked contact; each source checks a runtime
 * permission, may first show an explanation dialog, and onActivityResult scales the returned image
 * and stores it on leJoueur. The name is checked for emptiness and duplicates only when OK is
 * pressed.
 */
package score.molkky.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import score.molkky.R;
import score.molkky.game.Joueur;
import score.molkky.ihm.CustomDialog;
import score.molkky.menu.MenuPhoto;
import score.molkky.sqlite.BddJoueurs;

/**
 * ACTIVITY pour ajouter ou modifier un joueur
 * extends MesActivity
 * implements View.OnClickListener
 */
public class ActivityEditerJoueur extends MesActivity implements View.OnClickListener{
    //Base de donnee de l'application
    BddJoueurs bddJoueurs;
    //Joueur modifie ou nouveau
    private Joueur leJoueur;
    //Mode creation (0) ou modification (1)
    int mode;
    //IHM
    private ImageView ivPhoto;
    private EditText etNom;
    private RadioButton rbSexeHomme;
    private RadioButton rbSexeFemme;
    private RadioGroup rgSexe;
    private ImageButton btOk;
    private ImageButton btAnnuler;
    private LinearLayout btImporter;
    /**
     *      ******************** CYCLE DE VIE ********************
     */
    //Recuperer les IHM
    public void initIHM() {
        // Touches outside the window do not close this screen, so an unsaved form cannot be
        // dismissed by a stray tap.
        setContentView(R.layout.activity_editer_joueur);
        setFinishOnTouchOutside(false);

        ivPhoto = (ImageView) findViewById(R.id.imageViewPlayerPhoto);
        etNom = (EditText) findViewById(R.id.editTextName);
        rgSexe = (RadioGroup) findViewById(R.id.radioGroupSex);
        rbSexeHomme = (RadioButton) findViewById(R.id.radioMale);
        rbSexeFemme = (RadioButton) findViewById(R.id.radioFemale);
        btOk = (ImageButton) findViewById(R.id.imageButtonOk);
        btAnnuler = (ImageButton) findViewById(R.id.imageButtonAnnuler);
        btImporter = (LinearLayout) findViewById(R.id.buttonImporter);
    }

    //Recuperer certaines informations
    public void initVariable(Bundle savedInstanceState) {
        //Recuperation du mode creation ou modification
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_NOUVEAU);
        //Creation de la base de donnee
        bddJoueurs = new BddJoueurs(this);
        //Si le joueur existe ou le cree
        switch (mode){
            // A new player starts with an empty name and the male sex, so a placeholder is in
            // place before the user has typed or chosen anything.
            case MODE_NOUVEAU:
                //Nouveau joueur
                leJoueur = new Joueur("", Joueur.SEXE_HOMME);
                break;
            case MODE_MODIFICATION:
                //recuperation du joueur selectionne
                leJoueur = bddJoueurs.getJoueur(getIntent().getIntExtra(EXTRA_ID_JOUEUR, -1));
                // When no player is found, the screen is asked to close instead of editing
                // nothing.
                if(leJoueur == null){
                    finish();
                }
                break;
        }
    }

    //Initialiser l'affichage
    public void initAffichage() {
            //remplir les zones d'EditText
            if (mode == MODE_MODIFICATION) {
                // Only the modification mode prefills the form: the stored name, the matching
                // radio button and the stored photo.
                etNom.append(leJoueur.getNom());
                //Sexe : 0 femme, 1 homme
                if (leJoueur.getSexe() == Joueur.SEXE_FEMME)
                    rgSexe.check(rbSexeFemme.getId());
                else
                    rgSexe.check(rbSexeHomme.getId());
                // A stored bitmap takes priority; without one, the sex-specific default icon is
                // shown.
                if (leJoueur.getBmp() != null) {
                    ivPhoto.setImageBitmap(leJoueur.getBmp());
                } else {
                    if (leJoueur.getSexe() == Joueur.SEXE_FEMME) {
                        ivPhoto.setImageResource(R.drawable.ic_femme);
                    } else {
                        ivPhoto.setImageResource(R.drawable.ic_homme);
                    }
                }
                // Contact import is offered only when creating a player, so the name and photo of
                // an existing player cannot be overwritten from a contact.
                btImporter.setVisibility(View.GONE);
            }
    }

    //Init les actions sur les IHM
    public void initActions() {
        // All four views share this activity's onClick, which dispatches on the clicked view's id.
        btOk.setOnClickListener(this);
        btAnnuler.setOnClickListener(this);
        btImporter.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);

        //Changement de sexe
        rgSexe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The sex on leJoueur changes as soon as a button is checked, so the placeholder
                // icon below follows the selection before OK is pressed.
                switch (i) {
                    case R.id.radioFemale:
                        leJoueur.setSexe(Joueur.SEXE_FEMME);
                        break;
                    case R.id.radioMale:
                        leJoueur.setSexe(Joueur.SEXE_HOMME);
                        break;
                }
                // A photo already chosen is never replaced by the default icon. Only players
                // without a bitmap switch between the female and male icons.
                if (leJoueur.getBmp() == null) {
                    if (leJoueur.getSexe() == Joueur.SEXE_FEMME) {
                        ivPhoto.setImageResource(R.drawable.ic_femme);
                    } else {
                        ivPhoto.setImageResource(R.drawable.ic_homme);
                    }
                }
            }
        });
    }

    /**
     *      ******************** GESTION BOUTON ********************
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageButtonOk:
                switch (mode){
                    case MODE_NOUVEAU:
                        // An empty name is rejected first, and the break leaves the activity open
                        // so the user can correct it. A name made of spaces is not empty and
                        // passes.
                        if(etNom.getText().toString().isEmpty()) {
                            afficherErreur(getString(R.string.toast_nom_joueur_vide));
                            break;
                        }
                        // This duplicate check only runs for non-empty names. The name is read
                        // again from the field rather than taken from leJoueur.
                        if (bddJoueurs.isNameExist(etNom.getText().toString())) {
                            afficherErreur(getString(R.string.toast_nom_joueur_existe_deja));
                            break;
                        }
                        else {
                            leJoueur.setNom(etNom.getText().toString());
                            // The sex is read again from the radio group at save time, so the
                            // saved value matches what is checked even if the listener did not
                            // fire.
                            if(rgSexe.getCheckedRadioButtonId() == rbSexeFemme.getId())
                                leJoueur.setSexe(Joueur.SEXE_FEMME);
                            else
                                leJoueur.setSexe(Joueur.SEXE_HOMME);
                            // insertJoueur returns a long that is narrowed to int for the
                            // EXTRA_ID_JOUEUR extra handed back to the caller.
                            int id = (int) bddJoueurs.insertJoueur(leJoueur);
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_ID_JOUEUR, id);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case MODE_MODIFICATION:
                        if(etNom.getText().toString().isEmpty()) {
                            afficherErreur(getString(R.string.toast_nom_joueur_vide));
                            break;
                        }
                        else if (!etNom.getText().toString().equals(leJoueur.getNom()) && bddJoueurs.isNameExist(etNom.getText().toString())) {
                            afficherErreur(getString(R.string.toast_nom_joueur_existe_deja));
                            break;
                        }
                        else {
                            leJoueur.setNom(etNom.getText().toString());
                            if(rgSexe.getCheckedRadioButtonId() == rbSexeFemme.getId())
                                leJoueur.setSexe(Joueur.SEXE_FEMME);
                            else
                                leJoueur.setSexe(Joueur.SEXE_HOMME);
                            bddJoueurs.updateJoueur(leJoueur);
                            Intent intent = new Intent();
                            // For an edit, the existing id from leJoueur is returned, because
                            // updateJoueur creates no new one.
                            intent.putExtra(EXTRA_ID_JOUEUR, leJoueur.getID());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        break;
                }
                break;
            case R.id.imageButtonAnnuler:
                // Cancelling writes nothing to the database. Any photo or sex change already put
                // on leJoueur stays only in memory.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.imageViewPlayerPhoto:
                // The keyboard is hidden before the photo menu is shown over the form.
                cacherClavier();
                MenuPhoto menu = MenuPhoto.newInstance();
                menu.show(getFragmentManager(), "menu");
                break;
            case R.id.buttonImporter:
                importerContact();
                break;
        }
    }

    //Les resultats de l'activity appelee
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored; the request codes match the
        // startActivityForResult calls below.
        if (resultCode == Activity.RESULT_OK){
            // Cancelled or failed results never reach this switch. Each case matches a code used
            // by startActivityForResult in the pickers below.
            switch (requestCode) {
                //Photo prise avec l'appareil
                case INTENT_PRENDRE_PHOTO:
                    if(intent!=null){
                        //recuperer le bitmap
                        Bitmap photo = (Bitmap) intent.getExtras().get("data");
                        // Every image source is scaled with the same taille_logo pixel size before
                        // being stored on the player.
                        photo = scalePicture(photo, getResources().getDimensionPixelSize(R.dimen.taille_logo));
                        leJoueur.setBmp(photo);
                        ivPhoto.setImageBitmap(leJoueur.getBmp());
                    }
                    break;
                //Photo choisie dans la galerie
                case INTENT_CHARGER_PHOTO:
                    if(intent!=null){
                        //recuperer l'uri
                        Uri imageUri = intent.getData();
                        if (imageUri != null) {
                            //recuperer le chemin
                            String[] projection = {MediaStore.Images.Media.DATA};
                            // The gallery returns a content URI. Its file path is read from the
                            // MediaStore DATA column, and scalePicture then loads and scales the
                            // file at that path.
                            Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(projection[0]);
                                String picturePath = cursor.getString(columnIndex);
                                cursor.close();
                                //recuperer le bitmap
                                Bitmap photo = scalePicture(picturePath, getResources().getDimensionPixelSize(R.dimen.taille_logo));
                                // When no bitmap is obtained, the current photo and image view are
                                // left as they were.
                                if(photo != null) {
                                    leJoueur.setBmp(photo);
                                    ivPhoto.setImageBitmap(leJoueur.getBmp());
                                }
                            }
                        }
                    }
                    break;
                //Contact choisi
                case INTENT_IMPORTER_CONTACT:
                    if(intent!=null){
                        //recuperer le contact
                        Uri contactUri = intent.getData();
                        if (contactUri != null) {
                            //recuperer le nom
                            etNom.setText("");
                            etNom.append(getContactName(contactUri));
                            //recuperer la photo
                            Bitmap photo = getContactPhoto(contactUri, getResources().getDimensionPixelSize(R.dimen.taille_logo));
                            if(photo != null) {
                                leJoueur.setBmp(photo);
                                ivPhoto.setImageBitmap(leJoueur.getBmp());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Two queries are made: the first reads the contact's PHOTO_ID (column 1, after _ID), the
     * second reads the Data row with that id for the PHOTO blob. The blob is then decoded and
     * scaled to taille. Either query finding no row leaves the result null, and each cursor is
     * closed on both paths.
     */
    public Bitmap getContactPhoto(Uri uri, int taille) {
        ContentResolver cr = getContentResolver();

        String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_ID};
        Cursor cursor = cr.query(uri, projection, null, null, null);
        // photoId stays 0 when the contact query returns no row, and the second query then targets
        // Data row 0.
        int photoId = 0;
        if (cursor != null && cursor.moveToFirst()) {
            photoId = cursor.getInt(1);
        }
        if (cursor != null) {
            cursor.close();
        }

        Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        String[] projection2 = new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO};
        cursor = cr.query(photoUri, projection2, null, null, null);
        byte[] contactImage = null;
        if (cursor != null && cursor.moveToFirst()) {
            contactImage = cursor.getBlob(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        Bitmap bmp = null;
        if(contactImage != null)
            bmp = scalePicture(BitmapFactory.decodeByteArray(contactImage, 0, contactImage.length), taille);

        return bmp;
    }

    /**
     * Returns the contact's DISPLAY_NAME. When the query gives no cursor or no row, the result is
     * the empty string.
     */
    String getContactName(Uri contactUri) {
        ContentResolver cr = getContentResolver();

        String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
        Cursor cursor = cr.query(contactUri, projection, null, null, null);
        String contactName = "";
        if (cursor != null && cursor.moveToFirst()) {
            contactName = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }

        return contactName;
    }

    /**
     *      ******************** GESTION DES PERMISSIONS ********************
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // These codes are the ones passed to requestPermissions in importerContact,
        // prendrePhoto and choisirPhoto; each grant starts the matching picker.
        switch (requestCode) {
            //Acces aux contacts
            case REQUEST_CONTACT_PERMISSIONS:
                // grantResults can be empty when the permission request is interrupted, so its
                // length is checked before reading the first entry. A grant opens the same contact
                // picker that importerContact opens directly.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, INTENT_IMPORTER_CONTACT);
                } else {
                    // permission denied
                    Toast toast = Toast.makeText(ActivityEditerJoueur.this, getString(R.string.toast_acces_contact_refuse), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            //Acces a l'appareil photo
            case REQUEST_CAMERA_PERMISSIONS:
                // A camera grant starts the same capture intent as prendrePhoto, so the result
                // takes the INTENT_PRENDRE_PHOTO path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, INTENT_PRENDRE_PHOTO);
                } else {
                    // permission denied
                    Toast toast = Toast.makeText(ActivityEditerJoueur.this, getString(R.string.toast_acces_camera_refuse), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            //Acces aux fichiers
            case REQUEST_FILE_PERMISSIONS:
                // A storage grant opens the gallery picker, whose result takes the
                // INTENT_CHARGER_PHOTO path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, INTENT_CHARGER_PHOTO);
                } else {
                    // permission denied
                    Toast toast = Toast.makeText(ActivityEditerJoueur.this, getString(R.string.toast_acces_fichier_refuse), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            default:
                // Request codes other than these three are passed to the parent class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * When READ_CONTACTS is already granted, the contact picker opens at once. Otherwise the
     * explanation dialog is shown when shouldShowRequestPermissionRationale is false, and its
     * positive button makes the request. When it is true, the request is made directly. Every
     * route to a grant ends in onRequestPermissionsResult, which opens the picker.
     */
    private void importerContact(){
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(getString(R.string.msg_acces_contact));
                builder.setCancelable(true);
                // Only the positive button requests the permission. Cancelling the dialog, which
                // is allowed, asks for nothing and opens no picker.
                builder.setPositiveButton(
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(ActivityEditerJoueur.this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACT_PERMISSIONS);
                            }
                        });
                builder.show();
            }
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACT_PERMISSIONS);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, INTENT_IMPORTER_CONTACT);
        }
    }
    /**
     * Same permission flow as importerContact, for the camera.
     */
    public void prendrePhoto(){
        // The CAMERA permission goes through the same check, dialog and request, with the
        // REQUEST_CAMERA_PERMISSIONS code.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(getString(R.string.msg_acces_camera));
                builder.setCancelable(true);
                builder.setPositiveButton(
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(ActivityEditerJoueur.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS);
                            }
                        });
                builder.show();
            }
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSIONS);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, INTENT_PRENDRE_PHOTO);
        }
    }
    /**
     * Same permission flow as importerContact, for storage.
     */
    public void choisirPhoto(){
        // READ_EXTERNAL_STORAGE goes through the same check, dialog and request, with the
        // REQUEST_FILE_PERMISSIONS code.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(getString(R.string.msg_acces_file));
                builder.setCancelable(true);
                builder.setPositiveButton(
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(ActivityEditerJoueur.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FILE_PERMISSIONS);
                            }
                        });
                builder.show();
            }
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FILE_PERMISSIONS);
        } else {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, INTENT_CHARGER_PHOTO);
        }
    }

    /**
     *      ******************** GESTION TACTILE ********************
     */
    //Ecouter si un appuis EN DEHORS de la zone de texte a lieu, si oui, cacher le clavier
    public boolean onTouchEvent(MotionEvent event)
    {
        // getDrawingRect fills the rectangle with the name field's visible drawing area.
        Rect rect=new Rect();
        etNom.getDrawingRect(rect);
        // Only a press that starts inside that rectangle goes to the default handling. Every other
        // event, including moves and releases inside it, hides the keyboard and is consumed by
        // returning true.
        if((rect.contains((int)event.getX(),(int)event.getY()))&&event.getAction()==MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(event);
        else{
            cacherClavier();
            return true;
        }
    }

    /**
     *      ******************** FONCTIONS DIVERSES ********************
     */
    @Override
    public void afficherErreur(String erreur){
        // Errors get a long toast centred on the screen plus a 300 ms vibration, so a refused name
        // is noticed even when the keyboard covers the toast's usual place.
        Toast toast = Toast.makeText(ActivityEditerJoueur.this, erreur, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);
    }
}

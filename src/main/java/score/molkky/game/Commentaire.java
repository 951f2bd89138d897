/*
 * Holds an image id paired with a comment text, set in the constructor and read through two
 * getters.
 */
package score.molkky.game;

public class Commentaire {
    int imageId;
    String commentaire;

    public Commentaire(int imageId, String commentaire)
    {
        this.imageId = imageId;
        this.commentaire = commentaire;
    }

    public int getImageId(){return imageId;}
    public String getCommentaire(){return commentaire;}
}

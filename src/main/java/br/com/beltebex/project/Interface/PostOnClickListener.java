/*
 * Actions a post's header hands back: like, show who liked, open the image.
 */
package br.com.beltebex.project.Interface;

public interface PostOnClickListener {
    void like();

    void showWhoLiked();

    void openImage();
}

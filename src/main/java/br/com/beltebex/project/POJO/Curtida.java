/*
 * JSON shape of a like: which post and which user.
 */
package br.com.beltebex.project.POJO;

public class Curtida {
    public int PostId;
    public Usuario Usuario;
}

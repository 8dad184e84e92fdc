/*
 * JSON shape of a post. It is Serializable, as is its Usuario, so it can travel in an Intent
 * extra.
 */
package br.com.beltebex.project.Classes;

import br.com.beltebex.project.POJO.Usuario;

import java.io.Serializable;

public class Publicacao implements Serializable {
    public int Id;
    public String Mensagem;
    public String Data;
    public String Photo;
    public String Video;
    public int Curtidas;
    public int Comentarios;
    public boolean Curtiu;
    public Usuario Usuario;
}

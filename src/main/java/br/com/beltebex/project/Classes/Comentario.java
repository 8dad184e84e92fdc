/*
 * JSON shape of a comment, filled by Gson from the server's answer.
 */
package br.com.beltebex.project.Classes;

import br.com.beltebex.project.POJO.Usuario;

public class Comentario {
    public int Id;
    public int PostId;
    public String Mensagem;
    public String Data;
    public Usuario Usuario;
}

/*
 * JSON shape of an event information item, filled by Gson.
 */
package br.com.beltebex.project.Classes;

public class Informacao {
    public String Titulo;
    public String Mensagem;
    public String Link;
    public String Imagem;
}

/*
 * JSON shape of a user; it is Serializable so posts that carry it can be serialized.
 */
package br.com.beltebex.project.POJO;

import java.io.Serializable;

public class Usuario implements Serializable {
    public int Id;
    public String Nome;
    public String AvatarThumb;
}

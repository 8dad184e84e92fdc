/*
 * JSON answer of a QR code read: the points it gives.
 */
package br.com.beltebex.project.Classes;

public class QRCode {
    public int Pontos;
}

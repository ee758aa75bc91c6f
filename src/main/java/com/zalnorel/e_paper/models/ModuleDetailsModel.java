/*
 * Mutable holder for a date string and four independent string lists: PDFurls, SDurls, HDurls and
 * THurls. Nothing is initialised, so each field reads null until its setter runs. The setters
 * store the caller's list reference, not a copy, so later changes to a passed list show through
 * the matching getter.
 */
package com.zalnorel.e_paper.models;

import java.util.ArrayList;

public class ModuleDetailsModel{
    private String date;
    private ArrayList<String> PDFurls;
    private ArrayList<String> SDurls;
    private ArrayList<String> HDurls;
    private ArrayList<String> THurls;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getPDFurls() {
        return PDFurls;
    }

    public void setPDFurls(ArrayList<String> PDFurls) {
        this.PDFurls = PDFurls;
    }

    public ArrayList<String> getSDurls() {
        return SDurls;
    }

    public void setSDurls(ArrayList<String> SDurls) {
        this.SDurls = SDurls;
    }

    public ArrayList<String> getHDurls() {
        return HDurls;
    }

    public void setHDurls(ArrayList<String> HDurls) {
        this.HDurls = HDurls;
    }

    public ArrayList<String> getTHurls() {
        return THurls;
    }

    public void setTHurls(ArrayList<String> THurls) {
        this.THurls = THurls;
    }
}

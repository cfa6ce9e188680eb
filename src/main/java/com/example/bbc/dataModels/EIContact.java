/*
 * Plain data holder of string fields grouped into nested Anag, DomFisc and Sdi objects. Every
 * string starts empty and every nested object is created up front, so a new instance has no null
 * fields.
 */
package com.example.bbc.dataModels;

public class EIContact {
    public Anag anag = new Anag();
    public String dtGenQr = "";
    public Sdi SDI = new Sdi();

    public class Sdi{
        public String cod = "";
        public String pec = "";
    }



    public class Anag {
        public String cf = "";
        public String denom = "";
        public DomFisc domFisc= new DomFisc();
        public String naz = "";
        public String piva = "";



        public class DomFisc {
            public String cap = "";
            public String com = "";
            public String ind = "";
            public String naz = "";
            public String prov = "";
        }
    }
}

/*
 * Holds one measurement result as plain fields and lets it cross Android component boundaries as a
 * Parcelable. A caller fills it through setMeasureData and, separately, through setMeasureStatus.
 * The two are independent, so a result can carry data with a false status, or the reverse.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order, and CREATOR
 * rebuilds an instance through that constructor, so the write order and the read order must stay
 * identical. Getters return fields as stored, with no checking or conversion.
 */
package com.raltefen.clartici.Task.Object;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasureResultObject implements Parcelable {
    /**
     * Set only by setMeasureStatus or by the Parcel constructor; setMeasureData leaves it
     * untouched. It travels as the last byte of the parcel.
     */
    private boolean isMeasureSuccess;
    private int id;
    private int sebumlevel;
    private int hydrationvalue;
    private int hydrationlevel;
    private int melaninvalue;
    private int melaninlevel;
    private int skinhealthvalue;
    private int skinhealthlevel;
    private int erythemavalue;
    private int erythemalevel;
    private int error_code;
    private int cream;
    private int serum;
    private int uv;
    private double ps1;
    private double ps2;
    private double ps3;
    private int irfc1;
    private int irfc2;
    private int irfc3;
    private int lvac1;
    private int lvac2;
    private int lvac3;
    private int wc1;
    private int wc2;
    private int wc3;
    private int calibratedfrequency;
    private int airhydrationfrequencycalibrated;
    private int version;
    /**
     * The five String fields may be null. Parcel.writeString and readString carry null through, so
     * a null that is written comes back as null.
     */
    private String isSuccess;
    private String sebum;
    private String hydration;
    private String melanin;
    private String skinhealth;

    /**
     * Leaves every field at its Java default until the setters run: numbers 0 or 0.0, strings
     * null, status false.
     */
    public MeasureResultObject(){

    }

    public void setMeasureStatus(boolean stutas){

        isMeasureSuccess = stutas;

    }

    /**
     * Copies every argument into its field with no validation or range check. It does not touch
     * isMeasureSuccess, so a caller that needs the status must also call setMeasureStatus. The
     * parameter order here is not the parcel order: melaninvalue comes before melaninlevel here,
     * while the parcel puts the level first.
     */
    public void setMeasureData(int id, int sebumlevel, int hydrationvalue,
                               int hydrationlevel, int melaninvalue,
                               int melaninlevel, int skinhealthvalue,
                               int skinhealthlevel, int erythemavalue,
                               int erythemalevel, int cream, int serum, int uv,
                               double ps1, double ps2, double ps3, int irfc1,
                               int irfc2, int irfc3, int lvac1, int lvac2,
                               int lvac3, int wc1, int wc2, int wc3,
                               int calibratedfrequency,
                               int airhydrationfrequencycalibrated,
                               int version, String isSuccess, String sebum,
                               String hydration, String melanin,
                               String skinhealth){

        this.id = id;
        this.sebumlevel = sebumlevel;
        this.hydrationvalue = hydrationvalue;
        this.hydrationlevel = hydrationlevel;
        this.melaninvalue = melaninvalue;
        this.melaninlevel = melaninlevel;
        this.skinhealthvalue = skinhealthvalue;
        this.skinhealthlevel = skinhealthlevel;
        this.erythemavalue = erythemavalue;
        this.erythemalevel = erythemalevel;
        this.cream = cream;
        this.serum = serum;
        this.uv = uv;
        this.ps1 = ps1;
        this.ps2 = ps2;
        this.ps3 = ps3;
        this.irfc1 = irfc1;
        this.irfc2 = irfc2;
        this.irfc3 = irfc3;
        this.lvac1 = lvac1;
        this.lvac2 = lvac2;
        this.lvac3 = lvac3;
        this.wc1 = wc1;
        this.wc2 = wc2;
        this.wc3 = wc3;
        this.calibratedfrequency = calibratedfrequency;
        this.airhydrationfrequencycalibrated = airhydrationfrequencycalibrated;
        this.version = version;
        this.isSuccess = isSuccess;
        this.sebum = sebum;
        this.hydration = hydration;
        this.melanin = melanin;
        this.skinhealth = skinhealth;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: 13 ints, 3 doubles, 12 more
     * ints, 5 strings, then one status byte. Parcel reads are positional, so swapping two reads,
     * or adding a field on only one side, shifts every later value into the wrong field without
     * raising an error.
     */
    public MeasureResultObject(Parcel in) {
        id = in.readInt();
        sebumlevel = in.readInt();
        hydrationvalue = in.readInt();
        hydrationlevel = in.readInt();
        // melaninlevel is read before melaninvalue, which matches writeToParcel but reverses the
        // field and setter order. Keep both sides in step if this changes.
        melaninlevel = in.readInt();
        melaninvalue = in.readInt();
        skinhealthvalue = in.readInt();
        skinhealthlevel = in.readInt();
        erythemavalue = in.readInt();
        erythemalevel = in.readInt();
        cream = in.readInt();
        serum = in.readInt();
        uv = in.readInt();
        ps1 = in.readDouble();
        ps2 = in.readDouble();
        ps3 = in.readDouble();
        irfc1 = in.readInt();
        irfc2 = in.readInt();
        irfc3 = in.readInt();
        lvac1 = in.readInt();
        lvac2 = in.readInt();
        lvac3 = in.readInt();
        wc1 = in.readInt();
        wc2 = in.readInt();
        wc3 = in.readInt();
        calibratedfrequency = in.readInt();
        airhydrationfrequencycalibrated = in.readInt();
        version = in.readInt();
        isSuccess = in.readString();
        sebum = in.readString();
        hydration = in.readString();
        melanin = in.readString();
        skinhealth = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false.
        isMeasureSuccess = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract. The framework calls createFromParcel to rebuild an
     * instance from a parcel positioned at its start. It calls newArray to allocate a typed array
     * of the given size, with every slot null.
     */
    public static final Creator<MeasureResultObject> CREATOR = new Creator<MeasureResultObject>() {
        @Override
        public MeasureResultObject createFromParcel(Parcel in) {
            return new MeasureResultObject(in);
        }

        @Override
        public MeasureResultObject[] newArray(int size) {
            return new MeasureResultObject[size];
        }
    };

    public int getId(){
        return id;
    }

    public int getSebumlevel() {
        return sebumlevel;
    }

    public int getHydrationvalue() {
        return hydrationvalue;
    }

    public int getHydrationlevel() {
        return hydrationlevel;
    }

    public int getMelaninlevel() {
        return melaninlevel;
    }

    public int getMelaninvalue() {
        return melaninvalue;
    }

    public int getSkinhealthvalue() {
        return skinhealthvalue;
    }

    public int getSkinhealthlevel() {
        return skinhealthlevel;
    }

    public int getErythemavalue() {
        return erythemavalue;
    }

    public int getErythemalevel() {
        return erythemalevel;
    }

    public int getCream(){
        return cream;
    }

    public int getSerum(){
        return serum;
    }

    public int getUv(){
        return uv;
    }

    public double getPs1(){
        return ps1;
    }
    public double getPs2(){
        return ps2;
    }
    public double getPs3(){
        return ps3;
    }
    public int getIrfc1(){
        return irfc1;
    }
    public int getIrfc2(){
        return irfc2;
    }
    public int getIrfc3(){
        return irfc3;
    }
    public int getLvac1(){
        return lvac1;
    }
    public int getLvac2(){
        return lvac2;
    }
    public int getlvac3(){
        return lvac3;
    }
    public int getWc1(){
        return wc1;
    }
    public int getWc2(){
        return wc2;
    }
    public int getWc3(){
        return wc3;
    }
    public int getCalibratedfrequency(){
        return calibratedfrequency;
    }
    public int getAirhydrationfrequencycalibrated(){
        return airhydrationfrequencycalibrated;
    }
    public int getVersion(){
        return version;
    }
    public String getIsSuccess(){
        return isSuccess;
    }
    public String getSebum(){
        return sebum;
    }
    public String getHydration(){
        return hydration;
    }
    public String getMelanin(){
        return melanin;
    }
    public String getSkinhealth(){
        return skinhealth;
    }
    /**
     * Returns the flag set by setMeasureStatus or read from the parcel, not the isSuccess string.
     * The two are stored and transferred independently.
     */
    public boolean getMeasureStatus(){
        return isMeasureSuccess;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, the only special content this bitmask
        // reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads. flags is ignored, since every field is a
        // primitive or a String.
        dest.writeInt(id);
        dest.writeInt(sebumlevel);
        dest.writeInt(hydrationvalue);
        dest.writeInt(hydrationlevel);
        dest.writeInt(melaninlevel);
        dest.writeInt(melaninvalue);
        dest.writeInt(skinhealthvalue);
        dest.writeInt(skinhealthlevel);
        dest.writeInt(erythemavalue);
        dest.writeInt(erythemalevel);
        dest.writeInt(cream);
        dest.writeInt(serum);
        dest.writeInt(uv);
        dest.writeDouble(ps1);
        dest.writeDouble(ps2);
        dest.writeDouble(ps3);
        dest.writeInt(irfc1);
        dest.writeInt(irfc2);
        dest.writeInt(irfc3);
        dest.writeInt(lvac1);
        dest.writeInt(lvac2);
        dest.writeInt(lvac3);
        dest.writeInt(wc1);
        dest.writeInt(wc2);
        dest.writeInt(wc3);
        dest.writeInt(calibratedfrequency);
        dest.writeInt(airhydrationfrequencycalibrated);
        dest.writeInt(version);
        dest.writeString(isSuccess);
        dest.writeString(sebum);
        dest.writeString(hydration);
        dest.writeString(melanin);
        dest.writeString(skinhealth);
        // The boolean goes out as a single byte, 1 for true and 0 for false, and is read back by
        // comparing with 0.
        dest.writeByte((byte) (isMeasureSuccess ? 1 : 0));
    }
}

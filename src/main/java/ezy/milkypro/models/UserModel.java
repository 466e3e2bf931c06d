/*
 * Carries one record's data as text in a single serializable bean that serves several kinds of
 * rows. These include name, area id, address and phone; morning and evening quantities with rates
 * and fat values; bills and payments with totals and balances; and debit, credit and opening and
 * closing balances. Each constructor fills only its own subset of fields, and every field it skips
 * stays null unless it has a default or a setter is called later. Numbers, dates and flags are
 * kept as strings and never parsed here, so callers convert them. A record can hold other records
 * through two linked references and several lists, and these travel with it when it is serialized.
 */
package ezy.milkypro.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every non-transient field is written along with the object, including linkedUser, linkedUser2
 * and the nested lists, so their contents must be serializable too.
 */
public class UserModel implements Serializable {

    private String ID,Name, AreaId;
    private String Address,Phone;
    private String isActive;
    /**
     * Kept fixed at 1 so serialized instances still load after compatible field changes; changing
     * it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String isSalePurchase;
    private String Morning,Evening,Rate;
    private String IsPaid,Date;
    private String label;
    /**
     * Flags kept as strings; the class never checks their values, so whatever text a caller sets
     * is exactly what the getters return.
     */
    private String isarea,isuser,isentry,ispayment,isdelete,isdiary,isNew;
    /**
     * Reached through setModel and getModel; the list is held by reference, not copied.
     */
    private ArrayList<UserModel> mod;
    /**
     * Two independent links to other records; each setter stores the reference it is given, so
     * later edits to the linked object show through here.
     */
    private  UserModel linkedUser,linkedUser2;
    /**
     * MILKID, MPAID and EPAID have no setters and are filled only by the long constructor; amount
     * is a separate field set only through setAmount.
     */
    private String item,Bill,Advance,amount,MILKID,MPAID,EPAID,Total,Payed,TotalPayed,Balance;
    private String isMorning, isEvening, PRIORITY,Next,Prev;
    private String isFat,Fat,FatRate,isCustom;
    private String aefat,aefatrate,amfat,amfatrate,isSnf,snf,snfrate;
    private String businessname,debit,credit,openingbalance,closingbalance;
    /**
     * ischecked and bonus start as "0" rather than null, so their getters return "0" on any
     * instance where the setter was never called.
     */
    private String startdate,enddate,ischecked="0",bonus="0";
    /**
     * Boolean flag separate from the string ischecked; it starts true and nothing here keeps the
     * two in step.
     */
    private boolean ischeckedx=true;
    /**
     * Public lists with no accessors and no initial value; they are null until a caller assigns
     * them directly.
     */
    public ArrayList<UserModel> list;
    public ArrayList<String> slist;
    /**
     * sellernumber defaults to "0" while sellername starts null.
     */
    private String sellernumber="0",sellername;
    private String purchaseMorning,purchaseEvening,purchaseRate,purchaseFat,purchaseFatRate;
    private String saleMorning,saleEvening,saleRate,saleFat,saleFatRate;
    private String jdate;
    /**
     * evert is written by setEveRate and read by getEveRate; Month and Year can come from the long
     * constructor or from their setters.
     */
    private String Month,Year,evert;

    /**
     * Nested record lists held by reference through their getters and setters; both start null.
     */
    private ArrayList<UserModel> purchaseModel,saleModel;


    /**
     * Leaves every field null except the defaulted ischecked, bonus, sellernumber and ischeckedx,
     * for filling through setters.
     */
    public UserModel()
    {
    }
    public UserModel(String id,String name)
    {
        ID =id;
        Name =name;
    }
    /**
     * Takes the id last, after name, morning and evening; for example new UserModel("A", "2", "1",
     * "7") gives ID "7", Name "A", Morning "2" and Evening "1".
     */
    public UserModel(String name,String morning, String evening, String id)
    {
        ID =id;
        Name =name;
        Morning =morning;
        Evening =evening;
    }
    /**
     * Same argument order as the four-argument constructor, with the priority added at the end and
     * stored in PRIORITY.
     */
    public UserModel(String name,String morning, String evening, String id, String priority)
    {
        ID =id;
        Name =name;
        Morning =morning;
        Evening =evening;
        PRIORITY=priority;
    }
    /**
     * Fills the entry fields but not ID or Name, so getID and getName return null until set. The
     * last argument goes into MILKID and is read back by getMilkId, while getAmount still returns
     * null; isCustom is read back through getCustom.
     */
    public UserModel(String morning, String evening, String rate, String date, String isPaid, String isSalePurchase, String fat, String fatrate, String month,String year, String isFat, String total, String payed, String isCustom, String mpaid, String epaid, String amount)
    {
        Morning =morning;
        Evening =evening;
        Rate =rate;
        Date =date;
        IsPaid =isPaid;
        this.isSalePurchase =isSalePurchase;
        Fat=fat;
        FatRate=fatrate;
        Month=month;
        Year=year;
        this.isFat=isFat;
        Total=total;
        Payed=payed;
        this.isCustom=isCustom;
        MPAID=mpaid;
        EPAID=epaid;
        MILKID=amount;
    }
    /**
     * Only write path for ischeckedx; setIsChecked changes the separate string field instead.
     */
    public void setIscheckedx(boolean ischeckedx)
    {
        this.ischeckedx=ischeckedx;
    }
    public boolean getIsCheckedx()
    {
        return ischeckedx;
    }
    public void setStartdate(String startdate)
    {
        this.startdate=startdate;
    }
    public void setEnddate(String enddate)
    {
        this.enddate=enddate;
    }
    public String getStartdate()
    {
        return startdate;
    }
    public String getEnddate()
    {
        return enddate;
    }
    public void setBonus(String bonus)
    {
        this.bonus=bonus;
    }
    public String getBonus()
    {
        return bonus;
    }

    public void setDebit(String debit)
    {
        this.debit=debit;
    }
    public void setCredit(String credit)
    {
        this.credit=credit;
    }
    public void setOpeningbalance(String openingbalance)
    {
        this.openingbalance=openingbalance;
    }
    public void setClosingbalance(String closingbalance)
    {
        this.closingbalance=closingbalance;
    }
    public String getDebit()
    {
        return debit;
    }
    public String getCredit()
    {
        return credit;
    }
    public String getOpeningbalance()
    {
        return openingbalance;
    }
    public String getClosingbalance()
    {
        return closingbalance;
    }
    /**
     * Overwrites the "0" default with any string; passing null makes getIsChecked return null.
     */
    public void setIsChecked(String ischecked)
    {
        this.ischecked=ischecked;
    }
    public String getIsChecked()
    {
        return ischecked;
    }

    public void setBusinessName(String businessName)
    {
        this.businessname=businessName;
    }
    public String getBusinessName()
    {
        return businessname;
    }


    /**
     * These four setters write amfat, amfatrate, aefat and aefatrate in turn, fields kept apart
     * from Fat and FatRate, which setFat and setFatRate write.
     */
    public void setMFat(String af)
    {
        this.amfat=af;
    }
    public void setMFatRate(String afr)
    {
        this.amfatrate=afr;
    }
    public void setEFat(String af)
    {
        this.aefat=af;
    }
    public void setEFatRate(String afr)
    {
        this.aefatrate=afr;
    }
    public String getMFat()
    {
        return amfat;
    }
    public String getMFatRate()
    {
        return amfatrate;
    }
    public String getEFat()
    {
        return aefat;
    }
    public String getEFatRate()
    {
        return aefatrate;
    }

    /**
     * Returns the label field written by setL.
     */
    public String getL()
    {
        return label;
    }
    public String getSaleMorning(){return saleMorning;}
    public String getSaleEvening(){return saleEvening;}
    public String getSaleRate(){return saleRate;}
    public String getSaleFat(){return saleFat;}
    public String getSaleFatRate(){return saleFatRate;}

    /**
     * Sale and purchase values each have their own fields, so setting saleRate leaves Rate and
     * purchaseRate as they were.
     */
    public void setSaleRate(String rate){saleRate=rate;}
    /**
     * Writes evert, which only getEveRate reads; Rate is untouched.
     */
    public void setEveRate(String rate){evert=rate;}
    public String getEveRate(){return evert;}

    public void setSaleFat(String fat){saleFat=fat;}
    public void setSaleFatRate(String fatrate){saleFatRate=fatrate;}
    public void setSaleEvening(String evening){saleEvening=evening;}
    public void setSaleMorning(String morning){saleMorning=morning;}

    /**
     * Replaces the "0" default; getSellerNumber returns whatever string was last given, null
     * included.
     */
    public void setSellerNumber(String number){
        sellernumber=number;
    }
    public void setSellerName(String name){
        sellername=name;
    }
    public String getSellerNumber(){
        return sellernumber;
    }
    public String getSellerName(){
        return sellername;
    }

    public void setJdate(String d){
        jdate=d;
    }
    /**
     * isSnf, snf and snfrate are separate from the fat fields and are set only through these
     * setters.
     */
    public void setIsSnf(String b){
        isSnf=b;
    }
    public String getIsSnf(){return isSnf;}
    public String getJdate(){
        return jdate;
    }
    public void setSnf(String s){
        snf=s;
    }
    public void setSnfRate(String r){
        snfrate=r;
    }

    public String getSnf(){
        return snf;
    }
    public String getSnfRate(){
        return snfrate;
    }

    public String getPurchaseMorning(){return purchaseMorning;}
    public String getPurchaseEvening(){return purchaseEvening;}
    public String getPurchaseRate(){return purchaseRate;}
    public String getPurchaseFat(){return purchaseFat;}
    public String getPurchaseFatRate(){return purchaseFatRate;}

    public void setPurchaseRate(String rate){purchaseRate=rate;}
    public void setPurchaseFat(String fat){purchaseFat=fat;}
    public void setPurchaseFatRate(String fatrate){purchaseFatRate=fatrate;}
    public void setPurchaseEvening(String evening){purchaseEvening=evening;}
    public void setPurchaseMorning(String morning){purchaseMorning=morning;}

    public void setIsDelete(String isDelete){
        this.isdelete=isDelete;
    }
    public String getIsDelete(){
        return isdelete;
    }
    public void setIsDiary(String isDiary)
    {
        this.isdiary=isDiary;
    }
    public void setL(String label)
    {
        this.label=label;
    }
    public String getIsDiary(){
        return isdiary;
    }
    public void setIsArea(String isArea){
        this.isarea=isArea;
    }
    public void setIsUser(String isUser){
        this.isuser=isUser;
    }

    public void setIsEntry(String isEntry){
        this.isentry=isEntry;
    }
    public void setIsPayment(String isPayment){
        this.ispayment=isPayment;
    }

    public String getIsArea(){
        return isarea;
    }
    public String getIsUser(){
        return isuser;
    }

    public String getIsEntry(){
        return isentry;
    }
    public String getIsPayment(){
        return ispayment;
    }

    /**
     * Stores the given record without copying, so a later change to that record is seen through
     * getUserModel.
     */
    public void setUserModel(UserModel un){
        linkedUser=un;
    }
    public UserModel getUserModel(){
        return linkedUser;
    }

    /**
     * Second link, independent of the first; setting one never changes the other.
     */
    public void setUserModel1(UserModel un){
        linkedUser2=un;
    }
    public UserModel getUserModel1(){
        return linkedUser2;
    }

    public void setAmount(String a){
        amount=a;
    }
    public String getAmount(){
        return amount;
    }

    /**
     * The argument named item is stored in Bill, not in the item field.
     */
    public void setBill(String item){
        Bill=item;
    }
    public String getBill(){
        return Bill;
    }
    public void setItem(String item){
        this.item=item;
    }
    public String getItem(){
        return item;
    }
    public void setAdvance(String advance){
        Advance=advance;
    }
    public String getAdvance(){
        return Advance;
    }




    /**
     * Getters only; these values come from the long constructor and stay null on records built any
     * other way.
     */
    public String getMilkId(){return MILKID;}
    public String getMPaid(){return MPAID;}
    public String getEPaid(){return EPAID;}


    public ArrayList<UserModel> getPurchaseModel() {
        return purchaseModel;
    }
    /**
     * Stores the caller's list itself, so later adds or removes on it are visible through
     * getPurchaseModel.
     */
    public void setPurchaseModel(ArrayList<UserModel> purchaseModel) {
        this.purchaseModel = purchaseModel;
    }
    public ArrayList<UserModel> getSaleModel() {
        return saleModel;
    }
    public void setSaleModel(ArrayList<UserModel> saleModel) {
        this.saleModel = saleModel;
    }
    /**
     * Balance, Payed, TotalPayed and Total are plain strings; nothing here derives one from
     * another, so callers compute and set each one.
     */
    public String getBalance(){return Balance;}
    public void setBalance(String b){Balance=b;}
    public void setPayed(String p){Payed=p;}
    public String getPayed(){return Payed;}
    public void setTotalPayed(String p){TotalPayed=p;}
    public String getTotalPayed(){return TotalPayed;}
    public void setTotal(String t){Total=t;}
    public String getTotal(){return Total;}

    public void setIsNew(String bool){ this.isNew = bool;}
    public String getIsNew(){return isNew;}
    /**
     * isCustom has no setter; only the long constructor fills it.
     */
    public String getCustom(){return isCustom;}
    public String getMonth(){return Month;}
    public String getYear(){return Year;}

    public String getIsPaid(){return IsPaid;}
    /**
     * Returns the list given to setModel, or null if it was never called.
     */
    public ArrayList<UserModel> getModel(){return mod;}
    public String getDate(){return Date;}
    public String getPRIORITY(){return PRIORITY;}
    public String getNext(){
        return Next;
    }
    public String getPrev(){
        return Prev;
    }
    public String getIsFat(){
        return isFat;
    }
    public String getFat(){
        return Fat;
    }
    public String getFatRate(){
        return FatRate;
    }
    public String getIsMorning(){
        return isMorning;
    }
    public String getIsEvening(){
        return isEvening;
    }
    public String getAddress(){
        return Address;
    }
    public String getPhone(){
        return Phone;
    }
    public String getIsActive(){
        return isActive;
    }
    public String getIsSalePurchase(){
        return isSalePurchase;
    }
    public String getMorning(){
        return Morning;
    }
    public String getEvening(){
        return Evening;
    }
    public String getRate(){
        return Rate;
    }
    public String getAreaId(){
        return AreaId;
    }
    public String getID(){
        return ID;
    }
    public String getName(){
        return Name;
    }

    public void setAddress(String a){
        Address=a;
    }
    public void setPhone(String a){
        Phone=a;
    }
    public void setIsActive(String a){
        isActive=a;
    }
    public void setIsSalePurchase(String a){
        isSalePurchase=a;
    }
    public void setMorning(String m){
        Morning=m;
    }
    public void setEvening(String e){
        Evening=e;
    }
    public void setRate(String r){
        Rate=r;
    }
    public void setAreaId(String id){
        AreaId=id;
    }
    public void setName(String n){
        Name=n;
    }
    /**
     * Writes the ID field that getID reads, despite the differing capitalisation of the two names.
     */
    public void setId(String id){
        ID=id;
    }
    public void setIsMorning(String val){
        isMorning=val;
    }
    public void setIsEvening(String val){
        isEvening=val;
    }
    public void setIsFat(String isFat){
        this.isFat=isFat;
    }
    public void setFat(String fat){
        Fat=fat;
    }
    public void setFatRate(String fatrate){
        FatRate=fatrate;
    }
    public void setNext(String val){
        Next=val;
    }
    public void setPrev(String val){
        Prev=val;
    }
    public void setPRIORITY(String val){
        PRIORITY=val;
    }
    /**
     * Stores the list reference without copying, so the caller and this record share it.
     */
    public void setModel(ArrayList<UserModel> m){
        mod=m;
    }
    public void setDate(String date){
        Date=date;
    }
    public void setIsPaid(String p){
        IsPaid=p;
    }
    public void setMonth(String m){
        Month=m;
    }
    /**
     * Overwrites any Year given to the long constructor.
     */
    public void setYear(String y){Year =y;}


}

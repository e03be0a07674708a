/*
 * Carries one push message's content as parsed from JSON: a type that selects the action, a value
 * that action uses, an integer logo and two string flags p and b that start as "Y". Only setLogo
 * converts its input, parsing the text with Integer.parseInt.
 */
package alrebex.fcm;

public class JsonContent {
    private String type = "";
    private String value = "";
    private int logo = 0;
    private String p = "Y";
    private String b = "Y";

    public void setType( String pType ) {
        this.type = pType;
    }
    public String getType() {
        return this.type;
    }

    public void setValue( String pValue ) {
        this.value = pValue;
    }
    public String getValue() {
        return this.value;
    }

    public void setLogo( String pValue ) {
        this.logo = Integer.parseInt(pValue);
    }
    public int getLogo() {
        return this.logo;
    }

    public void setP( String pValue ) {
        this.p = pValue;
    }
    public String getP() {
        return this.p;
    }

    public void setB( String pValue ) {
        this.b = pValue;
    }
    public String getB() {
        return this.b;
    }

}

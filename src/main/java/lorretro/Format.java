/*
 * Turns numbers into fixed-width strings. The constructor sets up three NumberFormat objects once,
 * without grouping and with fixed fraction digits. The methods add sign, padding and exponent text
 * on top of those objects. Y and E128 build scientific notation by hand: they strip the sign, take
 * the floored base-10 logarithm as the exponent, format the mantissa, and write the exponent
 * through SI2.
 */
package lorretro;

import java.text.NumberFormat;

public class Format{

  NumberFormat NFZ;
  NumberFormat NFX;
  NumberFormat NFF83;

  public Format(){
    NFZ = NumberFormat.getInstance();
    NFX = NumberFormat.getInstance();
    NFF83 = NumberFormat.getInstance();
    //Z
    NFZ.setGroupingUsed(false);
    NFZ.setMaximumFractionDigits(3);
    NFZ.setMinimumFractionDigits(3);
    NFZ.setMinimumIntegerDigits(1);
    //X
    NFX.setGroupingUsed(false);
    NFX.setMaximumFractionDigits(3);
    NFX.setMinimumFractionDigits(3);
    NFX.setMinimumIntegerDigits(3);
    //
    NFF83.setGroupingUsed(false);
    NFF83.setMaximumFractionDigits(7);
    NFF83.setMinimumFractionDigits(7);
    NFF83.setMinimumIntegerDigits(1);
  }
  public String Z( double z) {
    return this.NFZ.format(z);
  }

  public String X( double x) {
    String str = this.NFX.format(x);
    // The padding lines up values with up to four integer digits: 5 becomes "  005.000", and 1234
    // gets no padding.
    if (x<1e+3)
      str= "  "+str;
    else {
      if (x<1e+4)
        str= " "+str;
    }
    return str;
  }
  public String I2( int i) {
    if (i<10)
      return " "+i;
    else
      return ""+i;
  }

  public String I4( int i) {
    if (i<10)
      return "   "+i;
    else if (i<100)
      return "  "+i;
    else if (i<1000)
      return " "+i;
    else
      return ""+i;
  }

  public String SI2( int i) {
    String str ="+";
    if (i<0){
      str="-";
      i=Math.abs(i);
    }
    // Pads the magnitude to two digits, so -5 gives "-05" and 12 gives "+12".
    if (i<10)
      return str+"0"+i;
    else    
      return str+""+i;
  }
  public String Y( double y) {
    if (y==0) return "+0.000E+00";
    //check for NaN
    if(Double.isNaN(y))return "       NaN";
        //Remove sign as it will appear at the front of e**
        int exp;
        String str="+";
        if(y<0.0){
          str="-";
          y=Math.abs(y);
        }
        exp=(int) (Math.floor(Math.log(y)/Math.log(10.0)));
        // If the floored logarithm comes out one below the true exponent, the mantissa is exactly
        // 10, so the value is written as 1.000 with the exponent raised by one.
        if((y/(Math.pow(10.0,exp)))==10.0){
          str=str+this.Z(1.0)+"E"+SI2(exp+1);
        }else{
          str=str+this.Z(y/Math.pow(10.0,exp))+"E"+SI2(exp);
        }
        return str;
      }
      public String E128( double y) {
        String str="+";
        int exp;
        if (y==0.0) return "+0.0000000E+00";
        //check for NaN
        if(Double.isNaN(y))return "           NaN";
        if(y<0.0){
          str="-";
          y=Math.abs(y);
        }
        exp=(int) (Math.floor(Math.log(y)/Math.log(10.0)));
        str=str+NFF83.format(y/Math.pow(10.0,exp))+"E"+SI2(exp);
        return str;
      }
}

package spectrum;

import java.util.StringTokenizer;

/** Pair object.
*/
public class Pair
{
   /** x value */
   public double x = Double.NaN;
   /** x error */
   public double ex = Double.NaN;
   /** y value */
   public double y = Double.NaN;
   /** y error */
   public double ey = Double.NaN;

   /** Constructor for Pair object (default: x,y=NaN) */
   public Pair() {x = Double.NaN; ex=x; y=x; ey=x;}

   /** Constructor for Pair object
    * @param xx x value, yy y value */
   public Pair(double xx,double yy) {x = xx; y = yy; ex = Double.NaN; ey=ex;}

   /** Constructor for Pair object
    * @param xx x value, exx x error, yy y value, eyy y error */
   public Pair(double xx, double exx, double yy, double eyy) {x = xx; ex = exx; y = yy; ey=eyy;}

   /** Constructor for Pair object
    * @param xx x and y values */
   public Pair(double xx) {x = xx; y = xx; ex = Double.NaN; ey=ex;}

   /** Parse string with pair of information
    * @param str Input string
    * @return Error flag for parsing */
   int parsePair(String str) {
      // Reused for every token; a token that fails to parse keeps the previous token's value
      // rather than NaN.
      Double xx = new Double(Double.NaN);
      x = Double.NaN; ex = Double.NaN; y = Double.NaN; ey = Double.NaN;
      // Returns 0 for lines that hold no data, -2 for lines that are only a comment, -1 for "no"
      // entries, and 1 when values were parsed.
      if (str.length()==0) return 0;
      int i;
      String mystr;
      if ((i=str.indexOf('!'))!=-1)
      // la cadena contiene un '!'
         if (i==0) return -2; // !Line  $L=7
         else mystr = str.substring(0,i);
      else mystr = str.replace('\n',' ');

      // eliminar los blancos
      mystr = mystr.trim();
      if (mystr.length()==0) return 0;
      // Only lines starting with a digit, a '.', or "no " are taken as data; a leading sign or
      // blank field makes the line be ignored.
      if (!Character.isDigit(mystr.charAt(0)) && mystr.charAt(0)!='.' && !mystr.startsWith("no ")) return 0;

      StringTokenizer strtoken = new StringTokenizer(mystr," ");
      String token = new String();
      int n = strtoken.countTokens();
      for (i=1; i<=n; i++)
      {
         token = strtoken.nextToken();
         if (token.equalsIgnoreCase("no")) return -1;
         try
         {
           xx = new Double(token);
         }
         catch (NumberFormatException nfe) { }
         if (i==1) x = xx;
         if (i==2) y = xx;
         // Three tokens read as x y ey, four as x y ex ey; tokens after the fourth are read but
         // not stored.
         if (n==3 && i==3) ey = xx;
         if (n==4)
         {
          if (i==3) ex = xx;
          if (i==4) ey = xx;
         }
      }
      return 1;
   }
}

/*
 * Callback that a dialog calls on each registered listener after one of its buttons is pressed.
 */
package lorretro;

interface AvisoListener{
  public void aviso();
}

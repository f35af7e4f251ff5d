/*
 * Callback that a dialog calls on every registered listener when one of its QSO arrow buttons or
 * text fields is used.
 */
package lorretro;

interface QsoListener{
  public void qsodl();
}

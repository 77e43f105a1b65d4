/**
 * Holds the display text of one ListScreen row.
 */
final class ListItem
{
  public String text;
}

/*
 * Small standalone program: its topic list is always empty, so the loop that would print never
 * runs.
 */
package ca.mcgill.cs.postina.scribe;

import java.util.ArrayList;
import java.util.LinkedList;

import rice.p2p.scribe.Topic;

public class test {
  public static void main(String[] args)
  {
    LinkedList <Topic> liste = new LinkedList<Topic>();

    ArrayList <Topic> topics = new ArrayList<Topic>();

    for( Topic topic : topics)
    {

      System.out.println(liste.contains(null));

    }
  }
}

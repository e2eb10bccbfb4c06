package ca.mcgill.cs.postina.util;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * This class is a combination of HashSet and LinkedList. Elements are kept in the order in which
 * they were added, lookups go through the hash set, and removing elements is only possible at the
 * beginning (in a FIFO manner).
 */
public class LinkedHashSet<E> implements Serializable {
  private static final long serialVersionUID = 9120618471373527543L;

  private final HashSet<E> hashSet;

  private final LinkedList<E> linkedList = new LinkedList<E>();

  public LinkedHashSet() {
    this.hashSet = new HashSet<E>();
  }

  /**
   * A duplicate is queued twice but held only once in the set.
   */
  public void add(final E e) {
    this.linkedList.add(e);
    this.hashSet.add(e);
  }

  public boolean contains(final E e) {
    return this.hashSet.contains(e);
  }

  public E getFirst() {
    return this.linkedList.getFirst();
  }

  public boolean isEmpty() {
    return this.linkedList.isEmpty();
  }

  /**
   * Throws NoSuchElementException when empty. Removing one copy of a duplicate makes contains
   * false while the other copy stays queued.
   */
  public E removeFirst() {
    E el = this.linkedList.removeFirst();
    this.hashSet.remove(el);
    return el;
  }
}

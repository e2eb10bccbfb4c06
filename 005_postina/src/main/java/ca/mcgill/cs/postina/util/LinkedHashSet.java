/*
 * Keeps distinct elements in the order they were first added, using the hash set for membership
 * and duplicate rejection and the linked list for order; add and removeFirst update both, so the
 * two hold the same elements.
 */
package ca.mcgill.cs.postina.util;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;

public class LinkedHashSet<E> implements Serializable {
	
	private static final long serialVersionUID = 9120618471373527543L;
	private LinkedList<E> linkedList;
	private HashSet<E> hashSet;
	
	public LinkedHashSet(){
		this.linkedList = new LinkedList<E>();
		this.hashSet = new HashSet<E>();
	}
	
	public boolean contains(E e){
		return this.hashSet.contains(e);
	}
	
	public void add(E e){
		if (this.hashSet.add(e))
			this.linkedList.add(e);
	}
	
	public E getFirst(){
		return this.linkedList.getFirst();
	}
	
	public E removeFirst(){
		// On an empty set this throws NoSuchElementException before the hash set is touched.
		E el = this.linkedList.removeFirst();
		this.hashSet.remove(el);
		return el;
	}
	
	public boolean isEmpty(){
		return this.linkedList.isEmpty();
	}

}

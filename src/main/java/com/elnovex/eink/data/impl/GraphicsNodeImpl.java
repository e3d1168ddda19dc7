/*
 * The base node. It holds a parent link, an attribute set, a lazily created EventSupport, an
 * identity number and a state flag. While the state is 1 (isVisible), attribute changes and
 * dispose throw ChangeOnlineException. setChanging sets the state, and setParent sets it when the
 * new parent is visible. The identity comes from the root's nextId each time the node is attached
 * under a different root, and it serves as the hash code, while equals stays reference equality.
 * copy makes a shallow clone with a cloned attribute set and state 0, which shares this node's
 * EventSupport.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.ChangeOnlineException;
import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.event.EventListener;
import com.elnovex.eink.data.event.EventTarget;
import com.elnovex.eink.data.impl.event.AttributeEventImpl;
import com.elnovex.eink.data.impl.event.BeforeChangedEventImpl;
import com.elnovex.eink.data.impl.event.EventSupport;
import com.elnovex.eink.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphicsNodeImpl implements GraphicsNode, EventTarget
{
	private CompositeGraphicsNode parent;

	protected AttributeSet attributes;
	
	private EventSupport eventSupport;
	
	/**
	 * The identity stays 0 until the node is first attached to a root. Because hashCode returns
	 * this value, a hash-based collection that stored the node before an attach still files it
	 * under the old value.
	 */
	private int identity = 0;
	
	// 1 while changes to the node are refused with ChangeOnlineException
	private volatile int state = 0;

	{
		attributes = new AttributeSet();
	}

	
	public Object clone()
	{
		return this.copy();
	}

	/**
	 * @return parent
	 */
	public final CompositeGraphicsNode getParent()
	{
		return (CompositeGraphicsNodeImpl) parent;
	}

	/**
	 * 获取父容器
	 * 
	 * @return 父容器
	 */
	public final CompositeGraphicsNodeImpl getParentComposite()
	{
		return (CompositeGraphicsNodeImpl) parent;
	}

	public RootGraphicsNode getRoot()
	{
		// Walks up the parent chain. A node with no parent has no root.
		return (parent == null) ? null : parent.getRoot();
	}

	/**
	 * Refused while visible. Afterwards the attribute set is null, so any later attribute call on
	 * this node throws NullPointerException.
	 */
	public final void dispose()
	{
		if (isVisible())
		{
			throw new ChangeOnlineException();
		}
		parent = null;
		attributes.clear();
		attributes = null;
	}

	/**
	 * The parent must be a CompositeGraphicsNodeImpl or null. Null entries, or a null array, are
	 * left out of the merge, but both events are still sent, and the attribute event carries the
	 * original array. setCharNode relies on this to send the events with nothing merged.
	 */
	public final void addAttributes(Object[] atts)
	{
		if (isVisible())
		{
			throw new ChangeOnlineException();
		}
		EventSupport.dispatchEvent(this, new BeforeChangedEventImpl((CompositeGraphicsNodeImpl) parent, new ArrayNodeSequence(this),
				(short) 4));

		final List picked = new ArrayList();
		if (atts != null)
		{
			for (int j = 0; j < atts.length; j++)
			{
				if (atts[j] != null)
				{
					picked.add(atts[j]);
				}
			}
		}
		Object[] attrs = picked.toArray(new Object[0]);

		if (attrs != null && attrs.length > 0)
		{
			attributes.mergeAttributes(attrs);
		}

		EventSupport.dispatchEvent(this, new AttributeEventImpl(this, this, atts));
	}

	public final void addAttribute(Object att)
	{
		if (isVisible())
		{
			throw new ChangeOnlineException();
		}
		addAttributes(new Object[] {att});
	}

	public final Object[] getAttributes(Class type)
	{
		return attributes.getAttributes(type);
	}

	public final Object getAttribute(Class type)
	{
		return attributes.getAttribute(type);
	}


	public final boolean isVisible()
	{
		return (state == 1);
	}

	/**
	 * Object.clone copies the parent and identity unchanged. A class that is not Cloneable ends up
	 * throwing an AssertionError here.
	 */
	public GraphicsNodeImpl copy()
	{
		try
		{
			GraphicsNodeImpl s = (GraphicsNodeImpl) super.clone();
			s.setChanging(false);
			s.attributes = (AttributeSet) attributes.clone();
			s.eventSupport = eventSupport;
			return s;
		} catch (CloneNotSupportedException e)
		{
			throw new AssertionError("GraphicsNode clone error");
		}
	}


	public int hashCode()
	{
		return identity;
	}

	public boolean equals(Object o)
	{
		return this == o;
	}

	/**
	 * The new root is compared with the current root, which getRoot still finds through the old
	 * parent, before the field is overwritten. A move between two parents under the same root
	 * therefore keeps the identity, while coming under a new root renumbers the subtree. With a
	 * null parent the root is null, and attachRoot(null) leaves the identity as it was.
	 */
	protected final void setParent(CompositeGraphicsNode parent)
	{
		if (parent == this.parent)
		{
			return;
		} else
		{
			RootGraphicsNode root = (parent == null) ? null : parent.getRoot();

			if (parent != null && parent.isVisible())
			{
				setChanging(true);
			}
			boolean sync = (getRoot() == root) ? false : true;

			this.parent = parent;

			if (sync)
			{
				attachRoot(root);
			}

		}
	}

	/**
	 * The root must be a RootGNI. A null root leaves the identity unchanged.
	 */
	protected void attachRoot(RootGraphicsNode root)
	{
		if (root != null)
		{
			identity = ((RootGNI) root).nextId();
		}
	}

	public GraphicsNode getNextSibling()
	{
		return this.copy();
	}

	protected void setChanging(boolean changing)
	{
		if (changing)
		{
			state = 1;
		}else{
			state = 0;
		}
	}

	public final int getDepth()
	{
		return identity;
	}


	/**
	 * The holder is created on the first listener. Copies share it, so a listener added through
	 * either node is seen by both.
	 */
	public final void addEventListener(EventListener listener)
	{
		if (eventSupport == null)
		{
			eventSupport = new EventSupport();
		}
		this.eventSupport.addCaptureListener(listener);
	}

	public final void removeEventListener(EventListener listener)
	{
		if (eventSupport != null)
		{
			this.eventSupport.removeCaptureListener(listener);
		}
	}

	public final EventSupport getEventSupport()
	{
		return eventSupport;
	}

	@Override
	public boolean isSelected()
	{
		return true;
	}

	@Override
	public final AttributeSet getAttributeSet()
	{
		return attributes;
	}
	
	@Override
	public final void clearAttributes(Object[] attrs)
	{
		attributes.mergeAttributes(attrs);
	}
}

/*
 * Keeps a stack of reusable instances of one class. acquire pops from the top, or builds a new
 * instance when the stack is empty, and release pushes back, doubling the array when it is full.
 * inUse counts acquired minus released objects, and both methods are synchronized.
 */
package app.chess;

/**
 * Controls the allocation of objects of a class that
 * requires frequent use, but short time existence
 */

public class ObjectPool
{
    Object[] items;
    int count;
    Class type;
    public int inUse;

    public ObjectPool(Object o, int n)
    {
        this.type = o.getClass();
        items = new Object[n];
        items[0] = o;

        for (int i = 1; i < n; i++)
        {
        try
        {
               // Needs an accessible no-argument constructor; any reflection failure prints the
               // trace and ends the process.
               items[i] = type.newInstance();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.exit(1);
        }
        }

        count = n;
    }

    public synchronized Object acquire()
    {
        ++inUse;

        if (count == 0)
        {
        try
        {
        return type.newInstance();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.exit(1);
        }
        }
            else
            {
                --count;
                return items[count];
            }
        return null;
    }

    public synchronized void release(Object o) {
        --inUse;
        if (count == items.length)
        {
            Object[] arr2 = new Object[items.length * 2];
            System.arraycopy(items, 0, arr2, 0, count);
            items = arr2;
        }
        items[count] = o;
        ++count;
    }
}

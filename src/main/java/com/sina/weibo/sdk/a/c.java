/*
 * Builds an abstract background task. The constructor wraps a Callable, which sets its thread's
 * priority from P and returns p(), in a FutureTask ordered by priority, and creates a Handler on
 * the main looper. A message with what 1, whose obj is an a pairing a task with its data, calls
 * that task's onPostExecute with the first data item and sets its state M to b.X. State starts at
 * b.V.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {

    // Task states
    public static final class b {

        public static final int V;
        public static final int W;
        public static final int X;
        private static final int Y[];

        static {
            V = 1;
            W = 2;
            X = 3;
            int states[] = new int[3];
            states[0] = V;
            states[1] = W;
            states[2] = X;
            Y = states;
        }

        public static int[] q() {
            // A copy is returned, so callers cannot change Y.
            return Y.clone();
        }

        protected b() {
        }
    }

    static final class a<Data> {

        final c T;
        final Data U[];

        a(c task, Data... data) {
            T = task;
            U = data;
        }
    }

    abstract static class d<Params, Result> implements Callable<Result> {

        int priority;
        Params Z[];

        private d() {
            // This default of 10 is copied into c_2 when the future is built.
            priority = 10;
        }

    }

    abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {

        int priority;


        public c_2(d callable) {
            super(callable);
            priority = callable.priority;
        }
    }


    public c() {
        this.N = new d<Params, Result>() {

            @Override
            public final Result call() {
                // P is read when call runs, not at construction, so the 5 assigned later in the
                // constructor applies.
                android.os.Process.setThreadPriority(P);
                return p();
            }
        };
        O = new c_2(N) {

            @Override
            public int compareTo(Object other) {
                // Lower priority orders first, and an argument that is not a c_2 throws
                // ClassCastException.
                return Integer.compare(priority, ((c_2) other).priority);
            }
        };
        M = b.V;
        P = 5;
        y = new Handler(Looper.getMainLooper()) {

            @Override
            public final void handleMessage(Message message) {
                a result = (a) message.obj;
                if (message.what == 1) {
                    result.T.onPostExecute(result.U[0]);
                    result.T.M = b.X;
                    // obj is cleared once handled, so the message no longer holds the task or its
                    // data.
                    message.obj = null;
                }
            }
        };
    }


    protected abstract Result p();


    protected void onPostExecute(Result result) {
    }


    volatile int M;
    final FutureTask<Result> O;
    final d<Params, Result> N;
    int P;
    Params Q[];
    Handler y;




}

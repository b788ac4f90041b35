/*
 * Holds the data for one chart. The X axis is a start value plus a fixed step per column, and Y
 * points are stored sparsely by column index, each with an attached payload object. Callers build
 * it with the constructor, fill it through addPoint, then read the points and turn column indexes
 * back into X values with getColumnValue.
 */
package br.com.obnelia.cotacoes.model.bean.graph;

import android.util.SparseArray;

import br.com.obnelia.cotacoes.enums.GraphPeriod;

public class GraphData {

    // Primeiro valor do eixo X
    private final long mFirstColumnValue;
    // Incremento do eixo X
    private final long mColumnValueIncrement;
    private final GraphPeriod mPeriod;

    private final SparseArray<GraphDataItem> mPointList = new SparseArray<GraphDataItem>();

    public GraphData(final long firstColumnValue, final long columnIncrement, final GraphPeriod period) {
        mFirstColumnValue = firstColumnValue;
        mColumnValueIncrement = columnIncrement;
        mPeriod = period;
    }

    public long getColumnValue(final int columnIndex) {
        // The X value grows linearly with the index: first 100 and increment 10 give 130 for
        // column 3. The int index is promoted to long before the multiply.
        return mFirstColumnValue + columnIndex * mColumnValueIncrement;
    }

    public GraphPeriod getPeriod() {
        return mPeriod;
    }

    public void addPoint(final GraphDataItem point, final int index) {
        // Adding a point at an index that is already taken replaces the earlier point.
        mPointList.put(index, point);
    }

    public SparseArray<GraphDataItem> getPointList() {
        return mPointList;
    }

    public static class GraphDataItem {

        private final float mYValue;
        private final Object mData;

        public GraphDataItem(final float yValue, final Object data) {
            mYValue = yValue;
            mData = data;
        }

        public float getYValue() {
            return mYValue;
        }

        public Object getData() {
            return mData;
        }

    }

}

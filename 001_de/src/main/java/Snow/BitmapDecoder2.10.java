package Snow;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

class BitmapDecoder2
{
    // 向path中添加主起点
    static final int moveTo(DrawContext arg1)
    {
        double[] params = new double[2];
        arg1.lastX = arg1.originX;
        arg1.lastY = arg1.originY;
        // begin may replace path, so it must run before the moveTo below.
        begin(arg1);
        params[0] = arg1.originX;
        params[1] = arg1.originY;
        arg1.path.moveTo((float) params[0], (float) params[1]);
        return 0;
    }

    // 向path中添加直线
    static final int lineTo(DrawContext arg1, double arg2, double arg3)
    {
        double[] params = new double[8];
        begin(arg1);
        params[0] = arg1.originX;
        params[1] = arg1.originY;
        // The line always starts at the origin, not at lastX/lastY. Passing true joins it to the
        // path's current point.
        params[2] = arg2;
        params[3] = arg3;
        Line2D.Double line = new Line2D.Double(params[0], params[1], params[2], params[3]);

        arg1.path.append(line, true);

        return 0;
    }

    // 复位
    static final void reset(DrawContext arg1)
    {
        arg1.state = 0;
    }

    // 新建path（已开始或加锁时不做处理）
    static final void begin(DrawContext arg1)
    {
        // Does nothing while a path is open or lockFlag is 1, so later calls append to the same
        // path.
        if (arg1.state == 1)
        {
            return;
        }

        if (arg1.lockFlag == 1) // 是否加锁
        {
            return;
        }

        // Opening a path also sets lastX/lastY back to the origin.
        arg1.path = new GeneralPath();
        arg1.mode = 0;
        arg1.state = 1;
        arg1.lastX = arg1.originX;
        arg1.lastY = arg1.originY;
    }

    // 画矩形
    static final int rect(DrawContext arg1, double x1, double y1, double x2, double y2)
    {
        double[] ps = new double[8];
        begin(arg1);
        arg1.lastX = x1;
        arg1.lastY = y1;

        // x2 and y2 are width and height. With (10,20,5,3) the corners are (10,20) and (15,23).
        ps[0] = x1;
        ps[1] = y1;
        ps[2] = x1 + x2;
        ps[3] = y1 + y2;

        arg1.path.moveTo((float) ps[0], (float) ps[1]);
        Line2D.Double d1 = new Line2D.Double(ps[0], ps[1], ps[2], ps[1]);
        Line2D.Double d2 = new Line2D.Double(ps[2], ps[1], ps[2], ps[3]);
        Line2D.Double d3 = new Line2D.Double(ps[2], ps[3], ps[0], ps[3]);
        Line2D.Double d4 = new Line2D.Double(ps[0], ps[3], ps[0], ps[1]);

        arg1.path.append(d1, true);
        arg1.path.append(d2, true);
        arg1.path.append(d3, true);
        arg1.path.append(d4, true);

        return 0;
    }

    // 坐标变换
    static final void transform(DrawContext context, double[] arg2, int arg3)
    {
        int i;

        // arg3 counts doubles, not points, so it must be even. Each x,y pair is changed in place.
        for (i = 0; i < arg3; i = i + 2)
        {

            double x = arg2[i];
            double y = arg2[i + 1];
            // Order matters: affine matrix first, then translate, then scale, then flip y.
            // Reordering changes the result.
            arg2[i] = context.matrixA * x + context.matrixC * y + context.matrixE;
            arg2[i + 1] = context.matrixB * x + context.matrixD * y + context.matrixF;

            arg2[i] = arg2[i] - context.translateX;
            arg2[i + 1] = arg2[i + 1] - context.translateY;

            arg2[i] = arg2[i] * context.scaleX;
            arg2[i + 1] = arg2[i + 1] * context.scaleY;

            // Flips y into row order. With height 100, y 10 becomes 89.
            arg2[i + 1] = context.height - arg2[i + 1] - 1;

            // Clamps into [0, width-1] and [0, height-1], so points outside the area land on its
            // edge.
            if (arg2[i] >= context.width)
            {
                arg2[i] = context.width - 1;
            }

            if (arg2[i + 1] >= context.height)
            {
                arg2[i + 1] = context.height - 1;
            }

            if (arg2[i] < 0)
            {
                arg2[i] = 0.0;
            }

            if (arg2[i + 1] < 0)
            {
                arg2[i + 1] = 0.0;
            }

        }
    }

    // 转换弧
    // 解析 "x,y,角度[,角度]" 形式的参数，把弧的各段坐标写入点池
    static void parseArc(PointPool arg1, byte[] arg2)
    {
        int pos, len, index;
        IMG_POINT point1 = new IMG_POINT();
        Point point = new Point();

        byte[] chars = arg2;
        byte[] strs = new byte[16];

        pos = 0;
        len = 0;

        Arc2D arc = new Arc2D.Double();
        double[] params = new double[6];

        if (null == arg1.ready)
        {
            return;
        }

        while (true)
        {
            // Byte 44 is ','. Each field keeps at most 15 bytes; extra bytes are skipped so strs
            // still has room for its 0 terminator.
            if (pos < chars.length && chars[pos] != 44)
                {
                    if (len < strs.length - 1)
                    {
                        strs[len++] = chars[pos];
                    }
                    pos++;
                    continue;
                }
            break;
        }

        strs[len] = 0;

        point1.x = Numbers.parse(strs);
        // Skips the comma.
        pos++;
        index = 0;

        while (true)
        {
            if (pos >= chars.length || chars[pos] == 44)
                {
                    break;
                }

            if (index < strs.length - 1)
            {
                strs[index++] = chars[pos];
            }
            pos++;
        }

        strs[index] = 0;

        point1.y = Numbers.parse(strs);
        pos++;
        index = 0;

        point1.x = (arg1.scaleNum * point1.x) / arg1.scaleDen;
        point1.y = (arg1.scaleNum * point1.y) / arg1.scaleDen;

        transformPoint(arg1, point1);

        while (true)
        {
            if ((pos < chars.length) && (chars[pos] != 0) && (chars[pos] != 44))
                {
                    if (index < strs.length - 1)
                    {
                        strs[index++] = chars[pos];
                    }
                    pos++;
                    continue;
                }
            else
            break;
        }

        strs[index] = 0;

        double ded1 = (float) Numbers.parseNumber(strs);
        index = 0;

        if (pos < chars.length && chars[pos] != 0)
            {
                while (true)
                {
                    if ((pos >= chars.length) || (chars[pos] == 0) || (chars[pos] == 44))
                        {
                            break;
                        }

                    if (index < strs.length - 1)
                    {
                        strs[index++] = chars[pos];
                    }
                    pos++;
                }

                strs[index] = 0;

                double ded2 = (float) Numbers.parseNumber(strs);
            }

        point.x = (int) arg1.originX;
        point.y = (int) arg1.originY;

        int dx = (point1.x - point.x);
        int dy = (point1.y - point.y);

        // The radius is the distance from the origin to the center.
        int radius = (int) Math.sqrt(Math.abs(dx * dx) + Math.abs(dy * dy));

        // The start angle depends on which side of the center the origin lies. The negative extent
        // makes the arc run clockwise. If the origin equals the center, no branch matches and arc
        // keeps its initial value.
        if (point.x <= point1.x && point.y < point1.y)
        {
            arc.setArcByCenter(point1.x, point1.y, radius, 90, -ded1, Arc2D.OPEN);
        }
        else if (point.x < point1.x && point.y <= point1.y)
        {
            arc.setArcByCenter(point1.x, point1.y, radius, 180, -ded1, Arc2D.OPEN);
        }
        else if (point.x >= point1.x && point.y > point1.y)
        {
            arc.setArcByCenter(point1.x, point1.y, radius, 270, -ded1, Arc2D.OPEN);
        }
        else if (point.x > point1.x && point.y <= point1.y)
        {
            arc.setArcByCenter(point1.x, point1.y, radius, 360, -ded1, Arc2D.OPEN);
        }

        PathIterator iterator = arc.getPathIterator(null);
        while (!iterator.isDone())
        {
            int type = iterator.currentSegment(params);
            int coordCount;

            if ((PathIterator.SEG_MOVETO == type) || (PathIterator.SEG_LINETO == type))
            {
                // Each segment type uses 2, 4 or 6 coordinates. Writing stops once the pool is
                // full, and later points are dropped.
                coordCount = 1 * 2;
            }
            else if (PathIterator.SEG_QUADTO == type)
            {
                coordCount = 2 * 2;
            }
            else
            {
                coordCount = 3 * 2;
            }

            int coord = 0;
            while (coord < coordCount && arg1.count < arg1.points.length)
            {
                arg1.points[arg1.count].x = (int) params[coord++];
                arg1.points[arg1.count].y = (int) params[coord++];

                arg1.count++;
            }
            iterator.next();
        }
    }

    static void paint(Graphics2D g, int x, int y, int radius, double d1, double d2)
    {
    }

}

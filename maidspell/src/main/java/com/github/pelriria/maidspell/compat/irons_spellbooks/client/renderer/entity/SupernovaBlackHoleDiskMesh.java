/*
 * Trims each disk-tile cube of the black-hole model to a thin wedge around the disk center, so
 * that neighbouring tiles do not overlap. clip builds the cube's pivot-and-rotation matrix in
 * cubeTransform, picks a wedge from where the tile's center lies, and cuts every face against the
 * wedge's two vertical planes with clipPlane. It then splits what is left into triangles and maps
 * them back into the cube's local space with localVertex. The result is a new GeoCube that the
 * renderer caches and draws in place of the original.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

final class SupernovaBlackHoleDiskMesh {
    /**
     * A sixteenth of a full turn (22.5 degrees); each tile is cut down to a wedge this wide around
     * the disk center.
     */
    private static final double SECTOR_ANGLE = Math.PI / 8.0D;

    private SupernovaBlackHoleDiskMesh() {
    }

    static GeoCube clip(GeoCube cube, float centerX, float centerZ) {
        Matrix4f transform = cubeTransform(cube);
        Matrix4f inverse = new Matrix4f(transform).invert();
        Vector3f tileCenter = new Vector3f();
        // Precondition: quads()[4] must be non-null, unlike the faces checked below. Its
        // transformed corners are summed and scaled by 0.25 to give the tile center that selects
        // the wedge.
        for (GeoVertex vertex : cube.quads()[4].vertices()) {
            tileCenter.add(transform.transformPosition(new Vector3f(vertex.position())));
        }
        tileCenter.mul(0.25F);

        double angle = Math.atan2(tileCenter.z() - centerZ, tileCenter.x() - centerX);
        // Snaps to the nearest multiple of SECTOR_ANGLE. For example, 0.5 rad gives 0.5 / 0.3927 ≈
        // 1.27, which rounds to 1, so angle ≈ 0.393 and the wedge runs from about 0.196 to 0.589
        // rad.
        angle = Math.round(angle / SECTOR_ANGLE) * SECTOR_ANGLE;
        double lower = angle - SECTOR_ANGLE / 2.0D;
        double upper = angle + SECTOR_ANGLE / 2.0D;
        List<GeoQuad> triangles = new ArrayList<>();
        for (GeoQuad face : cube.quads()) {
            if (face == null) {
                continue;
            }
            List<GeoVertex> polygon = new ArrayList<>();
            for (GeoVertex vertex : face.vertices()) {
                polygon.add(new GeoVertex(transform.transformPosition(new Vector3f(vertex.position())),
                        vertex.texU(), vertex.texV()));
            }
            // The normals are chosen so that a point at polar angle θ has a distance proportional
            // to sin(θ - lower) and to sin(upper - θ); keeping both non-negative leaves only the
            // wedge.
            polygon = clipPlane(polygon, centerX, centerZ, -Math.sin(lower), Math.cos(lower));
            polygon = clipPlane(polygon, centerX, centerZ, Math.sin(upper), -Math.cos(upper));
            // Fan-triangulates the clipped convex polygon from its first vertex; a face outside
            // the wedge has fewer than three vertices left and adds nothing. Each triangle is
            // stored as a quad with its last vertex repeated, keeping the face's normal and
            // direction.
            for (int i = 1; i + 1 < polygon.size(); i++) {
                GeoVertex a = localVertex(polygon.get(0), inverse);
                GeoVertex b = localVertex(polygon.get(i), inverse);
                GeoVertex c = localVertex(polygon.get(i + 1), inverse);
                triangles.add(new GeoQuad(
                        new GeoVertex[]{a, b, c, c}, face.normal(), face.direction()));
            }
        }
        // Only the faces change. The pivot, rotation and other settings are copied, and the
        // vertices mapped back by the inverse stay in the same local space as the input cube.
        return new GeoCube(triangles.toArray(GeoQuad[]::new), cube.pivot(), cube.rotation(),
                cube.size(), cube.inflate(), cube.mirror());
    }

    /**
     * One Sutherland–Hodgman pass keeps vertices whose distance is >= 0. On each edge whose ends
     * lie on opposite sides it inserts a crossing point, with position and UV interpolated by the
     * same t. An empty polygon returns an empty list.
     */
    private static List<GeoVertex> clipPlane(List<GeoVertex> polygon, float centerX, float centerZ,
                                             double normalX, double normalZ) {
        List<GeoVertex> result = new ArrayList<>();
        if (polygon.isEmpty()) {
            return result;
        }
        GeoVertex previous = polygon.get(polygon.size() - 1);
        double previousDistance = planeDistance(previous, centerX, centerZ, normalX, normalZ);
        for (GeoVertex current : polygon) {
            double distance = planeDistance(current, centerX, centerZ, normalX, normalZ);
            if (previousDistance >= 0.0D != distance >= 0.0D) {
                // t is where the edge's distance reaches zero; for example, distances 2 and -1
                // give t = 2 / 3.
                float t = (float) (previousDistance / (previousDistance - distance));
                result.add(new GeoVertex(new Vector3f(previous.position()).lerp(current.position(), t),
                        previous.texU() + (current.texU() - previous.texU()) * t,
                        previous.texV() + (current.texV() - previous.texV()) * t));
            }
            if (distance >= 0.0D) {
                result.add(current);
            }
            previous = current;
            previousDistance = distance;
        }
        return result;
    }

    private static double planeDistance(GeoVertex vertex, float centerX, float centerZ,
                                        double normalX, double normalZ) {
        // Only X and Z count, so each cut is a vertical plane through the center; with the unit
        // normals passed in, this is the true signed distance.
        return (vertex.position().x() - centerX) * normalX
                + (vertex.position().z() - centerZ) * normalZ;
    }

    private static GeoVertex localVertex(GeoVertex vertex, Matrix4f inverse) {
        return new GeoVertex(inverse.transformPosition(new Vector3f(vertex.position())),
                vertex.texU(), vertex.texV());
    }

    private static Matrix4f cubeTransform(GeoCube cube) {
        Vec3 pivot = cube.pivot();
        Vec3 rotation = cube.rotation();
        // The pivot is divided by 16 into the units that the clip center uses, and rotation is
        // applied in the order Z, then Y, then X about that pivot.
        return new Matrix4f()
                .translate((float) pivot.f_82479_ / 16.0F, (float) pivot.f_82480_ / 16.0F,
                        (float) pivot.f_82481_ / 16.0F)
                .rotateZ((float) rotation.f_82481_)
                .rotateY((float) rotation.f_82480_)
                .rotateX((float) rotation.f_82479_)
                .translate((float) -pivot.f_82479_ / 16.0F, (float) -pivot.f_82480_ / 16.0F,
                        (float) -pivot.f_82481_ / 16.0F);
    }
}

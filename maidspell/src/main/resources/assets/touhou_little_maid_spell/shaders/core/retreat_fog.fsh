#version 150

// Fog, light rays and mist specks laid over each other by LayerOpacity; the reveal mask opens the view where its
// value falls behind Reveal.
uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform sampler2D Sampler2;
uniform sampler2D Sampler3;

uniform vec4 LayerOpacity;
uniform float Reveal;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 fog = texture(Sampler0, texCoord0);
    vec4 rays = texture(Sampler1, texCoord0);
    vec4 specks = texture(Sampler2, texCoord0);
    float mask = texture(Sampler3, texCoord0).r;
    vec3 color = mix(fog.rgb, rays.rgb, rays.a * LayerOpacity.y);
    color = mix(color, specks.rgb, specks.a * LayerOpacity.z);
    float cover = fog.a * LayerOpacity.x * (1.0 - smoothstep(mask - 0.08, mask + 0.08, Reveal));
    fragColor = vec4(color, cover);
}
